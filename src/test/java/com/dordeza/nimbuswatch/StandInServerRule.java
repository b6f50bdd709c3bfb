package com.dordeza.nimbuswatch;

import org.junit.rules.ExternalResource;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.UnaryOperator;

import standin.StandInServer;

/**
 * Starts the stand-in monitoring server (stubs/server) for each test (@Rule) or test class (@ClassRule)
 * on a free loopback port, from src/test/resources/seed.json; with -Dstandin.keystore it also
 * serves the fixed https hosts on 127.0.0.1:443 (-Dstandin.httpsPort to change).
 */
public class StandInServerRule extends ExternalResource {
    public StandInServer server;
    /** The http port, known once the rule has started. */
    public int port;
    private UnaryOperator<String> decode = com.dordeza.nimbuswatch.common.CommonFunction::DecryptAES;
    private final String seed;

    public StandInServerRule() {
        this("/seed.json");
    }

    /** A seed of its own: a resource path such as "/seed-messages.json". */
    public StandInServerRule(String seed) {
        this.seed = seed;
    }

    /** How the server reads the sign-in values the app sends (the seed holds them plain). */
    public StandInServerRule decodeWith(UnaryOperator<String> decode) {
        this.decode = decode;
        return this;
    }

    @Override
    protected void before() throws Exception {
        try (InputStream in = StandInServerRule.class.getResourceAsStream(seed)) {
            server = new StandInServer(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server.decode = decode;
        port = server.start(0);
        if (System.getProperty("standin.keystore") != null)
            server.startTls(Integer.getInteger("standin.httpsPort", 443), System.getProperty("standin.keystore"));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The versioned API base the app's calls use, e.g. http://localhost:PORT/NIMBUSWatch/api/v1_14/ */
    public String apiUrl() {
        return "http://localhost:" + port + "/NIMBUSWatch/api/v1_14/";
    }
}
