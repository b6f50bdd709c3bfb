/*
 * Builds TLS settings whose certificate checks go to the platform's default X509 trust manager,
 * which is looked up on first use and cached per instance. getSSLContext wraps a fresh instance in
 * a new context, and getAllHostnamesVerifier returns a verifier that defers wholly to the platform
 * verifier. apply installs a socket factory and a host-filtering verifier as process-wide defaults
 * for HttpsURLConnection. Setup failures are logged and give null, or leave the defaults
 * untouched, instead of throwing.
 */
package com.dordeza.nimbuswatch.common;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AllCertificatesAndHostsTruster implements TrustManager,
                                             X509TrustManager
{
 
   private X509TrustManager standardTrustManager = null;

   /**
    * Captured when the class loads, before apply replaces the default, so the verifiers built here
    * call the platform check rather than themselves.
    */
   private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

   /**
    * Takes the first X509 manager from the default factory; on any failure it throws and leaves
    * the field null, so the next call retries the lookup.
    */
   private X509TrustManager getStandardTrustManager() throws CertificateException
   {
    if (standardTrustManager == null)
    {
     try
     {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the platform's default trust anchors.
      tmf.init((KeyStore) null);
      for (TrustManager tm : tmf.getTrustManagers())
      {
       if (tm instanceof X509TrustManager)
       {
        standardTrustManager = (X509TrustManager) tm;
        break;
       }
      }
     }
     catch (GeneralSecurityException e)
     {
      throw new CertificateException("Certificate not valid or trusted.", e);
     }
     if (standardTrustManager == null)
     {
      throw new CertificateException("Certificate not valid or trusted.");
     }
    }
    return standardTrustManager;
   }
 
 
   public final void checkClientTrusted(X509Certificate[] certificates,
  String authType) throws CertificateException
  {
   getStandardTrustManager().checkClientTrusted(certificates, authType);
  }
 
 
   public final void checkServerTrusted(X509Certificate[] certificates,
  String authType) throws CertificateException
  {
   getStandardTrustManager().checkServerTrusted(certificates, authType);
  }
 
 
   public final X509Certificate[] getAcceptedIssuers()
  {
   try
   {
    return getStandardTrustManager().getAcceptedIssuers();
   }
   catch (CertificateException e)
   {
    // getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields an empty
    // issuer list.
    return new X509Certificate[0];
   }
  }
 
   /**
    * Returns a new context per call, or null if the protocol is unavailable or init fails, so
    * callers must check for null.
    */
   public static SSLContext getSSLContext()
   {
   TrustManager[] trustAllCerts = new TrustManager[] { new AllCertificatesAndHostsTruster() };
   
   SSLContext sc = null;
 
   try
   {
    sc = SSLContext.getInstance("SSL");
    sc.init(null, trustAllCerts, new java.security.SecureRandom());
    return sc;
   }
   catch (Exception e)
   {
  	 Log.e("CertHostTruster", "Unable to initialize the Trust Manager to trust all the SSL certificates and HTTPS hosts.", e);
  	 return null;
   }
  
 }
 
   public static HostnameVerifier getAllHostnamesVerifier() 
   {
    HostnameVerifier hv = new HostnameVerifier()
    {
     public boolean verify(String hostname, SSLSession session)
      {
       return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
      }
    };
 
    return hv;
   }

   /**
   * Initializes a Trust Manager backed by the platform's trusted certificates, and instructs the HTTPS hosts connector to trust
   * verified HTTPS hosts containing "1", "quanta" or ".com".
   */
  public static void apply()
  {
   TrustManager[] trustAllCerts = new TrustManager[] { new AllCertificatesAndHostsTruster() };
 
   try
   {
    SSLContext sc = SSLContext.getInstance("SSL");
    sc.init(null, trustAllCerts, new java.security.SecureRandom());
    // Applies to HttpsURLConnections opened afterwards that do not set their own factory.
    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

    HostnameVerifier hv = new HostnameVerifier()
    {
     public boolean verify(String hostname, SSLSession session)
      {
       // A name containing the digit 1, the text quanta or .com must still pass the platform
       // check; any other name, such as one ending in .org with no 1 in it, is refused outright.
       if(hostname.contains("1") || hostname.contains("quanta") || hostname.contains(".com")){
       		return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
       }else
       {
           return false;
       }
      }
    };
    
    
    HttpsURLConnection.setDefaultHostnameVerifier(hv);
 
   }
   catch (Exception e)
   {
  	 // If getInstance or init throws, neither default has been changed yet.
  	 Log.e("CertHostTruster", "Unable to initialize the Trust Manager to trust all the SSL certificates and HTTPS hosts.", e);
   }
  }
}
