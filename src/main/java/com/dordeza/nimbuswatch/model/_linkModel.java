/*
 * Holds the parts of a server connection and builds a base API address from them. getLinkAddress
 * joins protocol, server and version into one path on first use and caches it. getVersion,
 * setVersion and getServerVersion rewrite single-digit minor versions to two digits and store the
 * result. Because these getters write back, reading one can change what later getters return.
 */
package com.dordeza.nimbuswatch.model;

public class _linkModel {

    private String link;

    private String protocol;
    private String server;
    private String nodeName;
    private String linkAddress;
    /**
     * Both versions start as "v1", which has no separator, so the padding below leaves it
     * unchanged.
     */
    private String version = "v1";
    private String serverVersion = "v1";
    private int port;


    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }


    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }


    public String getVersion() {
        // "v1_1" becomes "v1_10" and "v1.1" becomes "v1.10"; the rewritten value is stored, so
        // later reads and getLinkAddress see it.
        if (version.equals("v1_1"))
            version = "v1_10";
        else if (version.equals("v1.1"))
            version = "v1.10";

        return version;
    }

    public void setVersion(String version) {
        // Applies the same rewrite before storing; passing null throws NullPointerException at the
        // first equals call.
        if (version.equals("v1_1"))
            version = "v1_10";
        else if (version.equals("v1.1"))
            version = "v1.10";

        this.version = version;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }


    public String getLinkAddress() {
        if (linkAddress == null) {
            // Padding changes the version field itself: "v1.2" splits into "v1" and "2", so
            // version becomes "v1.20" and the address ends in "/api/v1.20/".
            if (version.split("\\.").length == 2) { //如果值為v1.1拆解本來就只有2個字串要再補值
                if (version.split("\\.")[1].length() < 2)
                    version += "0";
            }

            // The address is built only once, so later protocol, server or version changes have no
            // effect unless setLinkAddress(null) clears it first.
            linkAddress = protocol + server + "/NIMBUSWatch/api/" + version + "/";

        } else if (linkAddress.contains("/v1_1/")){
            linkAddress = linkAddress.replace("/v1_1/", "/v1_10/");
        }

        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public String getServerVersion() {
        // "v1_2" becomes "v1_20", "v1_10" is left alone, and "v1" splits into one part and stays
        // "v1".
        if (serverVersion.split("_").length == 2) { //如果值為v1_1拆解本來就只有2個字串要再補值
            if (serverVersion.split("_")[1].length() < 2)
                serverVersion += "0";
        }

        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public int getPort() {
        // A port of 0, which is the unset default, reads back as 80.
        return port == 0 ? 80 : port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
