/*
 * Checks that a signed ticket's meta and template strings carry valid SHA1withRSA signatures from
 * a certificate verified against the first certificate of an embedded PEM chain, and that the
 * ticket's own parsed meta and template equal the ones the caller supplies. isValid parses the
 * ticket's PEM certificate once, then checks the meta and after it the template, each through
 * verifySignature. verifySignature first runs checkSubCertificate, which tests issuer and validity
 * period at SyncManager's server time, then hex-decodes and verifies the signature. Each failure
 * yields false plus a failure event sent through TicketFailureReporter with the shared context,
 * and an expired certificate adds its own event.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.model.KeyValuePair;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class for verifying ticket signatures.
 */
public class TicketSignatureVerifier {
    /**
     * Tag for every log line written by this class.
     */
    private static final String logTag = TicketSignatureVerifier.class.getSimpleName();
    /**
     * Payloads and the PEM text are turned into UTF-8 bytes, so the byte form does not depend on
     * the platform default charset.
     */
    private static final Charset utf8Charset = Charset.forName("UTF-8");
    /**
     * Used by checkSubCertificate for the server time and by both reporting paths; set only in the
     * constructor.
     */
    private Context context;

    /**
     * Creates a new verifier instance. The context is used for failure reporting and server time.
     * @param context the context
     */
    public TicketSignatureVerifier(Context context) {
        this.context = context;
    }

    /**
     * Verifies the signatures of a ticket's meta and template information and compares them
     * with the parsed information.
     * @param signedTicket The signed ticket to verify.
     * @param parsedMeta The parsed meta information.
     * @param parsedTemplate The parsed template information.
     * @return True if the signatures are correct and match, false if not.
     */
    public final boolean isValid(SignedTicket signedTicket, TicketMeta parsedMeta, TicketTemplate parsedTemplate) {
        // A missing or unparsable certificate gives null here; it is not rejected directly, but
        // checkSubCertificate then throws, so verifySignature returns false and the failure is
        // still reported.
        X509Certificate certificate = parseCertificate(signedTicket.getCertificate());

        // Meta is checked first; if it fails, the template is never examined and only one failure
        // event is sent.
        if (!verifySignature(signedTicket.getMeta(), signedTicket.getMetaSignature(), certificate)) {
            reportSignatureFailure(signedTicket.getPurchaseId(),
                    certificate,
                    signedTicket.getMeta(),
                    signedTicket.getMetaSignature());
            return false;
        } else if (!signedTicket.getParsedMeta().equals(parsedMeta)) {
            // A valid signature is not enough: the ticket's own parsed meta must equal the
            // caller's, and a mismatch sends the same report as a bad signature.
            reportSignatureFailure(signedTicket.getPurchaseId(),
                    certificate,
                    signedTicket.getMeta(),
                    signedTicket.getMetaSignature());
            return false;
        }
        // The same two-step check for the template, reached only after meta passed both steps.
        if (!verifySignature(signedTicket.getTemplate(), signedTicket.getTemplateSignature(), certificate)) {
            reportSignatureFailure(signedTicket.getPurchaseId(),
                    certificate,
                    signedTicket.getTemplate(),
                    signedTicket.getTemplateSignature());
            return false;
        } else if (!signedTicket.getParsedTemplate().equals(parsedTemplate)) {
            reportSignatureFailure(signedTicket.getPurchaseId(),
                    certificate,
                    signedTicket.getTemplate(),
                    signedTicket.getTemplateSignature());
            return false;
        }

        // True only when both signatures verify and both parsed objects match.
        return true;
    }

    /**
     * Returns true only if the certificate passes checkSubCertificate and the hex signature
     * verifies over the payload's UTF-8 bytes; each caught exception is logged and ends as false.
     */
    private boolean verifySignature(String signedPayload, String base16Signature, X509Certificate certificate) {
        try {
            // A null payload is verified as the empty string rather than rejected.
            if (signedPayload == null) signedPayload = "";

            // Check certificate
            checkSubCertificate(certificate);

            // Verify signature
            Signature signatureVerifier = Signature.getInstance("SHA1withRSA");
            // checkSubCertificate either returns or throws, so reaching this point means the
            // certificate was accepted, and its public key is the one the signature is checked
            // with.
            signatureVerifier.initVerify(certificate.getPublicKey());
            signatureVerifier.update(signedPayload.getBytes(utf8Charset));
            // A null or odd-length hex string cannot form whole bytes and is rejected without
            // calling verify.
            if (base16Signature == null || base16Signature.length() % 2 != 0) return false;
            int len = base16Signature.length();
            // Two hex characters make one byte, e.g. "0aff" has length 4 and gives the two bytes
            // 0x0a and 0xff.
            byte[] rawSignature = new byte[len / 2];
            for (int i = 0; i < len; i = i + 2) {
                // The high digit is shifted left by four and added to the low digit: 'a','f' gives
                // (10 << 4) + 15 = 175, stored as the byte -81.
                rawSignature[i / 2] = (byte) ((Character.digit(base16Signature.charAt(i), 16) << 4)
                                        + Character.digit(base16Signature.charAt(i+1), 16));
            }

            // A signature that simply does not match gives false here rather than an exception.
            boolean isVerified = signatureVerifier.verify(rawSignature);

            return isVerified;
        } catch (SignatureException e) {
            LogUtils.logErrorMessage(logTag, "verifySignatur " + e.getClass().getSimpleName() + ": " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logErrorMessage(logTag, "verifySignatur " + e.getClass().getSimpleName() + ": " + e.getMessage());
        } catch (InvalidKeyException e) {
            LogUtils.logErrorMessage(logTag, "verifySignatur " + e.getClass().getSimpleName() + ": " + e.getMessage());
        } catch (AppException e) {
            // AppException carries every certificate rejection from checkSubCertificate, including
            // the null-certificate and null-root cases, which are logged only here.
            LogUtils.logErrorMessage(logTag, "verifySignatur " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }

        // Reached only through one of the catch blocks above.
        return false;
    }

    /**
     * Parses the first certificate of a PEM text; returns null for null input, or when parsing
     * throws CertificateException, which is logged.
     */
    private static X509Certificate parseCertificate(String pemCertificate) {
        if (pemCertificate == null) {
            return null;
        }

        X509Certificate certificate = null;

        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(pemCertificate.getBytes(utf8Charset));
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            certificate = (X509Certificate)certificateFactory.generateCertificate(inputStream);
        } catch (CertificateException e) {
            LogUtils.logThrowable(logTag, e);
        }

        return certificate;
    }

    /**
     * Signals failure only by throwing AppException, since the caller ignores the returned value;
     * the issuer key comes from the first certificate of the embedded PEM chain.
     */
    private boolean checkSubCertificate(X509Certificate subCertificate) throws AppException {
        try {
            // Thrown inside the try but matched by none of the catches below, so it reaches
            // verifySignature unchanged.
            if (subCertificate == null) throw new AppException("Sub-Certificate is null");

            // Verify the sub-certificate against the embedded certificate and check its validity at server time
            X509Certificate root_cert = parseCertificate(SECRET_X509_ROOT_CERTIFICATE);

            // The embedded PEM is parsed again on every call; if it ever failed to parse, every
            // verification would fail here.
            if (root_cert == null) throw new AppException("Root-Certificate is null");

            // Throws SignatureException when the certificate was not signed with the embedded key;
            // it is caught below and given its own message.
            subCertificate.verify(root_cert.getPublicKey());

            // Validity is judged at the time returned by SyncManager.getServerTimeMillis, not by
            // the device clock.
            subCertificate.checkValidity(new Date(SyncManager.getServerTimeMillis(context)));

        } catch (CertificateExpiredException e) {
            // Only expiry sends an event in addition to the log line; the not-yet-valid case below
            // is only logged.
            LogUtils.logErrorMessage(logTag, "checkSubCertificate " + CertificateExpiredException.class.getSimpleName() + ":" + e.getMessage());

            LogEntry logEntry = new LogEntry();
            // A fixed pattern with Locale.US keeps the reported date format independent of the
            // device locale; the time zone is the device default.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            logEntry.setType("ticket_certificate_expired");
            logEntry.setMessage("Zertifikat ist abgelaufen");
            logEntry.addParameter(new KeyValuePair("certificate_identifier", subCertificate.getSubjectX500Principal().getName()));
            // getNotAfter is the end of the validity period that has just been exceeded.
            logEntry.addParameter(new KeyValuePair("expired_date", format.format(subCertificate.getNotAfter())));
            logEntry.finish();
            TicketFailureReporter.reportEvent(context, logEntry);

            // Rethrown after the event is sent, so verifySignature still returns false.
            throw new AppException("Sub-Certificate is expired", e);
        } catch (CertificateNotYetValidException e) {
            LogUtils.logErrorMessage(logTag, "checkSubCertificate " + CertificateNotYetValidException.class.getSimpleName() + ":" + e.getMessage());
            throw new AppException("Sub-Certificate is not yet valid", e);
        } catch (InvalidKeyException e) {
            LogUtils.logErrorMessage(logTag, "checkSubCertificate " + InvalidKeyException.class.getSimpleName() + ":" + e.getMessage());
            throw new AppException(e);
        } catch (CertificateException e) {
            // CertificateExpiredException and CertificateNotYetValidException are subclasses of
            // CertificateException, so their catches must stay above this one, because Java
            // rejects a catch that an earlier catch already covers.
            LogUtils.logErrorMessage(logTag, "checkSubCertificate " + CertificateException.class.getSimpleName() + ":" + e.getMessage());
            throw new AppException(e);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logErrorMessage(logTag, "checkSubCertificate " + NoSuchAlgorithmException.class.getSimpleName() + ":" + e.getMessage());
            throw new AppException(e);
        }  catch (NoSuchProviderException e) {
            LogUtils.logErrorMessage(logTag, "checkSubCertificate " + NoSuchProviderException.class.getSimpleName() + ":" + e.getMessage());
            throw new AppException(e);
        } catch (SignatureException e) {
            LogUtils.logErrorMessage(logTag, "checkSubCertificate " + SignatureException.class.getSimpleName() + ":" + e.getMessage());
            // A mismatch against the embedded key gets a specific message; the other causes are
            // wrapped as they are.
            throw new AppException("Sub-Certificate could not be verified against Root-Certificate", e);
        }

        // Reached only when the certificate verified against the embedded key and is inside its
        // validity period.
        return true;
    }

    // PEM certificate chain; only the first certificate in it is parsed.
    private final static String SECRET_X509_ROOT_CERTIFICATE =
        "-----BEGIN CERTIFICATE-----\n" +
        "MIIGTjCCBDagAwIBAgICEAAwDQYJKoZIhvcNAQELBQAwgboxCzAJBgNVBAYTAkRFMRAwDgYDVQQIDAdIYW1idXJnMRAwDgYDVQQHDAdIYW1idXJnMRkwFwYDVQQKDBBFT1MgVXB0cmFkZSBHbWJIMSAwHgYDVQQLDBdIb3N0aW5nIC8gSVQgRGVwYXJ0bWVudDEjMCEGA1UEAwwaUm9vdCBDQSAtIEVPUyBVcHRyYWRlIEdtYkgxJTAjBgkqhkiG9w0BCQEWFnN1cHBvcnRAZW9zLXVwdHJhZGUuZGUwHhcNMTUxMDE5MDkwNTI3WhcNMjUxMDE2MDkwNTI3WjCBsDELMAkGA1UEBhMCREUxEDAOBgNVBAgMB0hhbWJ1cmcxGTAXBgNVBAoMEEVPUyBVcHRyYWRlIEdtYkgxIDAeBgNVBAsMF0hvc3RpbmcgLyBJVCBEZXBhcnRtZW50MSswKQYDVQQDDCJJbnRlcm1lZGlhdGUgQ0EgLSBFT1MgVXB0cmFkZSBHbWJIMSUwIwYJKoZIhvcNAQkBFhZzdXBwb3J0QGVvcy11cHRyYWRlLmRlMIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAwjLVEIPe4TDqwwfyUwImaTkLnHls1rWEZQmn05HZ5VjQ+r273NZXP5ayKws9RPC1YHlbTRPlHOxw7zK/mJixttjtRLDfuEq6J+Tnmaj4QJQfouGglwqTnJaNpbeQ28Rgqt3zNeyb7coNk6p+BB1JIG1Gs3T/mtjlD0y0/D2tsabc90zs+HJTzfspawXLAl8TtzovPhGuyxKKL69lzvayuKZNQOlFGzl+VmSbf821epWmFhshpqAgMWDNAZ4dsIgjN2nyhy4rpqVw8vowLx1OQMiSIBUyxXJA+QLD019lZKfK+UFS1O6Fv4BXB+9RZ9NeiMu4y3QXNrAoNIje9AeT206FglhrOf7VoXEjnuAgV7fKHc7/J/sK7P30+E1wdFcWeC4HXsyrKP09twMkyYDmGpWvsyVJxHn0wRszrUVhEYjsMbiV2FEMrfPjuPwkEi7Zv0u14dGVSnGo+y3FzWmuVIdTrgg7eKvAAVL/MQGqxxoLb7ZKoe0WJKHZ+bO1jjy1/6BEsVyPnq/xHnJ6OKvyJkvM5W25NUhGlu20k8l6bEtoECl+w/M0TVTk9HZN4VY8N3Y1CtLl26i8BYJuYtLLfb73AmtfqONDmktUSLrsXDMqHjPvrjrY8rDWBGUBJZoD5N9MEyeL7uXk2ArRHm8MU1cDisNKlaL9hQoJPFgEwn8CAwEAAaNmMGQwHQYDVR0OBBYEFPLOe0kTVIrFzk7cF6yW7qxxKEdLMB8GA1UdIwQYMBaAFJceOIJZlUY6Y14BfXWwaIY1Z00IMBIGA1UdEwEB/wQIMAYBAf8CAQAwDgYDVR0PAQH/BAQDAgGGMA0GCSqGSIb3DQEBCwUAA4ICAQA61YV4pYwZFYx5fmL2Qujzb/R0UAPQIVBR3fCR+e1i1lmv3coUGVi3dvcU8Cnmd6TLGQOBJGitp15jlpt948CJFQq6G0BYEny1JLmiB2ULfJbt8mt4psuVWblkS1IABGgaNU0H/3wKU8NaFN+9vn6LYi0hfymT+Pdh1yVzhD7CeXrDUcplUdcxAR2pDRht1hJfxaWynLSjsdwoZyLayaVCkRhx/rJqi2LJeZbEVC2IzK2FWMzu9p6wUag3jHUAMajpgadVe8fPABcHh0JcNKguZmlIMst2lTxM5qkNKmJgznYMppfq11dtQwQlL+OSyIIJj50vryc5hx3HMeof3IZVjxjQp+5oJeSyI6WZ5DHAz2zdM0frdEYY6SG/rkQWRPJ4n9xbRAjkNuplsD09/TOpJs3JZbNZ8V7hiRqV6DvtQQ7mr7nIORv2M5+qSfwe0rKUu6iAnrdezQyFHC/d6bLHEG0BCXtSI8onoVgccBqd0aGQRiGlHD7cC3Fe/iEbqGCXqCNCMXWLXztRZ5ux9QmMGlce6eAz1MV0sx2PFKwuMoZd57DIaxYdoy6+L4Cxe5Ozv/POro63QMxShtsG6UvJS25QXb08TWqGwSGpG78Yp7JEEVJjEXEeNPRpl0R0sV8q2F32Ux4h7h1JVbHRJ1cBcG1Azvr1hxVi5J4hhzzsbw==\n" +
        "-----END CERTIFICATE-----\n" +
        "-----BEGIN CERTIFICATE-----\n" +
        "MIIGXDCCBESgAwIBAgIJAP0shAXmDEcVMA0GCSqGSIb3DQEBCwUAMIG6MQswCQYDVQQGEwJERTEQMA4GA1UECAwHSGFtYnVyZzEQMA4GA1UEBwwHSGFtYnVyZzEZMBcGA1UECgwQRU9TIFVwdHJhZGUgR21iSDEgMB4GA1UECwwXSG9zdGluZyAvIElUIERlcGFydG1lbnQxIzAhBgNVBAMMGlJvb3QgQ0EgLSBFT1MgVXB0cmFkZSBHbWJIMSUwIwYJKoZIhvcNAQkBFhZzdXBwb3J0QGVvcy11cHRyYWRlLmRlMB4XDTE1MTAxOTA5MDAxMFoXDTM1MTAxNDA5MDAxMFowgboxCzAJBgNVBAYTAkRFMRAwDgYDVQQIDAdIYW1idXJnMRAwDgYDVQQHDAdIYW1idXJnMRkwFwYDVQQKDBBFT1MgVXB0cmFkZSBHbWJIMSAwHgYDVQQLDBdIb3N0aW5nIC8gSVQgRGVwYXJ0bWVudDEjMCEGA1UEAwwaUm9vdCBDQSAtIEVPUyBVcHRyYWRlIEdtYkgxJTAjBgkqhkiG9w0BCQEWFnN1cHBvcnRAZW9zLXVwdHJhZGUuZGUwggIiMA0GCSqGSIb3DQEBAQUAA4ICDwAwggIKAoICAQDDtvRwBWeZxypzQ/sN1yquTfqWKQRGYOT0z+ytqQlu+vDzH2FPc05aYKVNOlrLZPTiqdmvhE0sekgDNmnafFicW0Ilynh3jumKVkFC6RedCD7jaiwTCSy5oCEeY6upl+JT3u1VJ+ZFU56MtKIQ0xyPOKzsDzoyhDpGcCov1DnPKjr6cC4E7QUay3R2V4uCNcbU0hddgIJQPfHltZ0K0mOMy0WAy0DJhCafnbG09HJaOPq75sIwCHm3P1ZucilnQeIoiiefRzyH3CpyRcYD2oWOKPaGKfs0uJ1Viu3YNs+8Bk3OooPsNfh4bV20POg9JepHLqjLbqSRI8eW7QQ9dlrA+uBJQLO+t5OFShD1NT+x9U9Bc4PcESXRkFVg0QCfmZ/ccbqUKIbFdS0XriAWqCikzZ458f1YCp17RLfFsNlTiw/hV0QIOKttrY8++YZiE1eDCRo/D9hVSMrN+ozbTvugpTJk2cJNf+hMqvHxBxoImr8DVMFtPoMeBGCLOW0c7evVT9a16zM10zuK/KO/X6HfKtBsQLdaPKfNVO6WzZGTxxZFSwvVou837oP++leOoYt5L5ZuNrIN4A5qTQvzMoxakdaNnWkpY/LZOUyniKhENpDB+COBIo44wLkocUmNh/XkoBArbE6JD0JRBbQO0Q0rq4YflwUNlKbiO/Xo84I/EQIDAQABo2MwYTAdBgNVHQ4EFgQUlx44glmVRjpjXgF9dbBohjVnTQgwHwYDVR0jBBgwFoAUlx44glmVRjpjXgF9dbBohjVnTQgwDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAYYwDQYJKoZIhvcNAQELBQADggIBAGNFCviMmlMKAKvNXvv6EisKMUV0qyfFRrnHCM+0i5MftbekWlecmzOqfPhPORwtnSLnOYhhxDMNEqsDe+iUbbuttDv/pMJc+TtoNETlOniuLBbZ+6t0neK1mJAgIooXSfzx1nvBmAK0K8bQ7aPwkUrsF/E4hK75sVliPsB8WVE04VgzPTyzLtbkDEWZvfUUqV1xUb7Q+Br8qRJFxiF143JnxXgOnPUDRAOW909kOerY4DPsjIntQLVMCTk2n/L5mWgsWQghrt3XaK4tV6rRMtrgBh14J3z2rnCKa5Ec4173UgzJluuhLO1SSmc72Q8vAcNroB4pTJve8YgLnxjs9A1skpZ635MsBNilBjBcCDJrjksOu/K42OzWTn0bb4Czu9NJXhY1stJUiM1dTUFimN2S6H/9PGeG9X00rnu1qqb1lTPsKon4hGUn4uQhiH38b7TyVfKaC5xcViGXJcIYXzB/f23UT2U9oO6ZVwmoNqcC5QDGvW+JD7XHz9PtdsmNbeb/92Smccewp4YbE5r7lLjRcVWKDvJKBGL58grCdLWdAGApb6I5420smGZIfDlIi1Jbsz2wyPKCu6nM2G+sLjGn03iGZaY/Ly7RujY3cEVR+yRy3FH2vfLLXxmriNAZva+RBZM6mA2q6MoW9c+1h07WB3ck/Ppo8tDzojUvqLJF\n" +
        "-----END CERTIFICATE-----";

    /**
     * Builds a "ticket_signature_failure" event with the ticket id, the certificate subject, and
     * the data and signature that failed, then sends it through TicketFailureReporter. It serves
     * both meta and template, so the parameters named after meta also carry template data.
     */
    private void reportSignatureFailure(String ticketId, X509Certificate certificate, String metaData, String metaDataSignature) {
        LogEntry logEntry = new LogEntry();
        logEntry.setType("ticket_signature_failure");
        logEntry.setMessage("Signaturprüfung ist fehlgeschlagen");
        logEntry.addParameter(new KeyValuePair("ticket_id", ticketId));
        // A null certificate, from a missing or unparsable PEM, is recorded as the text "null"
        // instead of being dereferenced.
        if (certificate != null) {
            logEntry.addParameter(new KeyValuePair("certificate_identifier", certificate.getSubjectX500Principal().getName()));
        } else {
            logEntry.addParameter(new KeyValuePair("certificate_identifier", "null"));
        }
        // The raw payload and hex signature are sent exactly as received, and either may be null.
        logEntry.addParameter(new KeyValuePair("data", metaData));
        logEntry.addParameter(new KeyValuePair("signature", metaDataSignature));
        logEntry.finish();
        TicketFailureReporter.reportEvent(context, logEntry);
    }
}
