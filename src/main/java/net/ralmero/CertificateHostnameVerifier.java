package net.ralmero;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

/**
 * {@link HostnameVerifier} implementation using a {@link X509Certificate}.
 */
public final class CertificateHostnameVerifier implements HostnameVerifier {

    /**
     * Stateless, so one shared instance serves all callers.
     */
    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

    private CertificateHostnameVerifier() {
    }

    /**
     * IP-address entries come first, then DNS entries. The list is empty when the certificate has
     * no SANs or they cannot be parsed.
     */
    public static List<String> getSubjectAltNames(final X509Certificate cert) {
        final List<String> ipAddresses = getSubjectAltNamesOfType(cert, 7);
        final List<String> dnsNames = getSubjectAltNamesOfType(cert, 2);
        final List<String> allSans = new ArrayList<String>(ipAddresses.size() + dnsNames.size());
        allSans.addAll(ipAddresses);
        allSans.addAll(dnsNames);
        return allSans;
    }

    /**
     * Get all the subject alt names, for which to verify later.
     * @param cert The certificate to extract the subject alt names from.
     * @param type The type, 2 = DNS, 7 = IP Address
     * @return The list of subject alternative names. See {@link X509Certificate#getSubjectAlternativeNames()} for
     * the full description.
     */
    private static List<String> getSubjectAltNamesOfType(final X509Certificate cert, final int type) {
        final List<String> subjectAltNames = new ArrayList<String>();
        try {
            final Collection<List<?>> altNames = cert.getSubjectAlternativeNames();

            // The subjectAltNames may be null
            if (altNames == null) {
                return Collections.emptyList();
            }

            // Search through all subject alt names for entries of the given type
            for (List<?> altName : altNames) {
                // Each entry is a [type, value] list; entries with fewer than two elements are
                // skipped.
                if (altName != null && altName.size() >= 2) {
                    final Integer altNameType = (Integer) altName.get(0);

                    // verify it has the right type
                    if (altNameType != null && altNameType == type) {
                        // load the value
                        String altNameValue = (String) altName.get(1);

                        // verify it's not null and add it to the list if it's not
                        if (altNameValue != null)
                            subjectAltNames.add(altNameValue);
                    }
                }
            }

            return subjectAltNames;
        }
        catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Loops through all the alternative DNSNames and verifies them against the supplied host.
     *
     * @param host The host to verify the verivication with.
     * @param cert The certificate from which to verify the subject alt names.
     * @return Whether the host was verified or not.
     */
    private boolean matchDnsNames(final String host, final X509Certificate cert) {
        // Locale.US keeps lowercasing independent of the device locale. It matches the lowercasing
        // of the pattern in matchHostname.
        final String normalizedHost = host.toLowerCase(Locale.US);

        // Search through all subject alt names for DNS entries
        for(String altName : getSubjectAltNamesOfType(cert, 2)) {
            if (matchHostname(normalizedHost, altName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loops through all the alternative IP Addresses and verifies them against the supplied IP Address.
     *
     * @param ip The IP Address to match with.
     * @param cert The certificate from which to verify the subject alt names.
     * @return Whether the IP was verified or not.
     */
    private boolean matchIpAddress(final String ip, final X509Certificate cert) {
        final List<String> ipAddresses = getSubjectAltNamesOfType(cert, 7);

        for(final String ipAddress : ipAddresses) {
            // Addresses are compared as text, ignoring case, so the host must be written the same
            // way as the SAN entry.
            if(ip.equalsIgnoreCase(ipAddress)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Verify the certificate against the host.
     *
     * @param host the host name of the host being verified.
     * @param cert the x509 certificate from which to retrieve the subject alt names.
     * @return Whether the host could be verified or not.
     */
    public boolean verifyCertificate(final String host, final X509Certificate cert) {
        // IP literals are checked only against IP SANs and names only against DNS SANs. The
        // subject CN is never consulted.
        if(Util.canParseAsIpAddress(host)) {
            return matchIpAddress(host, cert);
        }
        else {
            return matchDnsNames(host, cert);
        }
    }


    /**
     * Match the host name using a pattern. Pattern can be noname.domain or *.domain. Please note that only one wildcard
     * is allowed which should be at the beginning of the pattern. examples:
     * <br/>- *.google.com matches www.google.com
     * <br/>- foo.*.google.com does not match www.foo.google.com
     * @param hostName The host name to match.
     * @param pattern The pattern to match (*, noname).
     * @return Whether the hostName matches or not.
     */
    public boolean matchHostname(final String hostName, final String pattern) {
        // check if both values are filled in
        if (hostName == null || hostName.length() == 0 || hostName.startsWith(".") || hostName.endsWith("..")) {
            // Empty names, a leading dot or a trailing double dot never match.
            return false;
        }

        if (pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith("..")) {
            return false;
        }

        // A trailing dot is appended so both forms compare equal: "example.com" and "example.com."
        // both become "example.com.".
        String normalizedHostName = hostName.endsWith(".")
                                          ? hostName
                                          : hostName + ".";

        String normalizedPatternName = pattern.endsWith(".")
                                            ? pattern
                                            : pattern + ".";

        // Only the pattern is lowercased here. The host is expected lowercase already, as
        // matchDnsNames passes it.
        normalizedPatternName = normalizedPatternName.toLowerCase(Locale.US);

        // The pattern is a plain DNS name
        if(normalizedPatternName.contains("*") == false) {
            return normalizedHostName.equals(normalizedPatternName);
        }
        // This is a wildcard
        else if (normalizedPatternName.startsWith("*.") && normalizedPatternName.indexOf('*', 1) == -1) {
            // The host name must be at least as long as the pattern
            if(normalizedHostName.length() < normalizedPatternName.length()) {
                return false;
            }
            else if ("*.".equals(normalizedPatternName)) {
                // A bare "*." has no domain part and matches nothing.
                return false;
            }
            else {
                // Drops the '*' to get the required suffix: "*.example.com." gives
                // ".example.com.".
                String check = normalizedPatternName.substring(1);

                if (normalizedHostName.endsWith(check) == false) {
                    return false;
                }

                int index = normalizedHostName.length() - check.length();
                return index <= 0 ||  normalizedHostName.lastIndexOf('.', index - 1) == -1;
            }
        }

        // Other wildcard forms, such as "foo.*.com." or "w*.example.com.", never match.
        return false;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            final Certificate[] certs = session.getPeerCertificates();
            // Only the leaf certificate, the first in the peer chain, is checked. An SSLException,
            // including an unverified peer, rejects the host.
            final X509Certificate x509 = (X509Certificate) certs[0];

            return verifyCertificate(host, x509);
        } catch (SSLException e) {
            return false;
        }
    }
}
