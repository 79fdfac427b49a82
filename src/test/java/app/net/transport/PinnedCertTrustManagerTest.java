/*
 * Checks PinnedCertTrustManager against three certificate chains built from PEM constants: a leaf
 * with an intermediate, the same pair with the pinned certificate appended, and a different leaf
 * sent with that intermediate. The first two calls to checkServerTrusted must return without an
 * exception. The third must throw CertificateException. The chain helper parses each PEM string in
 * argument order, so index 0 always holds the leaf, as a server would send it, and later indexes
 * hold its issuers.
 */
package app.net.transport;

import static org.junit.Assert.assertThrows;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PinnedCertTrustManager trusts a server chain only when it leads from the leaf to the pinned certificate. */
@RunWith(RobolectricTestRunner.class) // with Android's certificate provider
public class PinnedCertTrustManagerTest {
    /**
     * The only certificate given to the constructor; the other constants reach the trust manager
     * only inside chains passed to checkServerTrusted.
     */
    private static final String PINNED = "-----BEGIN CERTIFICATE-----\n"
            + "MIIC4zCCAcugAwIBAgIJAIXpwt7ZRHjWMA0GCSqGSIb3DQEBCwUAMBYxFDASBgNV\n"
            + "BAMTC1Bpbm5lZCBSb290MCAXDTAwMDEwMTEwMTMzNFoYDzIxOTkxMTEzMTAxMzM0\n"
            + "WjAWMRQwEgYDVQQDEwtQaW5uZWQgUm9vdDCCASIwDQYJKoZIhvcNAQEBBQADggEP\n"
            + "ADCCAQoCggEBANPusNIG53vXe+8J6KuY4EHICA/PeJgN8tzYwiFdD31U6hiNFvAl\n"
            + "4+GuCUOKx89MEOXksuoyUyTfD4/KrTT74+cbt5+F6FbKNIU5mWK8ix2+mPyZ/JmQ\n"
            + "xAS2yLbLBW8EmB8Y5agwFOybtXbKDy0Nk6+rY9+Px2dRfFeUc2Jqqlo30cA+er6S\n"
            + "dCrqqbuPm3JUywAVfFFkTH4DBaEfCdbKxO9lCesghAhbkyRDL58JKsuUzGj/Z24i\n"
            + "JGMWyxoZU7GHrWlkyd+mucyG/Ck3EOdSopnl02SM762ppZLrLiPthmkKxisQ2L+i\n"
            + "ISilx/JofrcBLTnXBq1s6gKaYTv8s1CLBacCAwEAAaMyMDAwHQYDVR0OBBYEFNCf\n"
            + "2u1h43Og+j4I8x9Dj0QjLAluMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQEL\n"
            + "BQADggEBANIYHXzdqEPusxV/qwwqmflXCOdZyMuMF1l6DSjlOV8bK88AdXBLEhUk\n"
            + "HbFCXCS9qXag4l43Wjk0SETffr4+vTwt12NA+lXkmZagkNXaA9v9fn+WDrvsZgoU\n"
            + "xiTHhUQJlY+/YippeuqBkhIbf81dzl/NfVl9+3QlyP3jb7wmHluAM9jaEhEBD4UJ\n"
            + "faAESj6DKgbjZ6cD7XD13NnT1Z0iF2fghiOL1vQtXJByVrJOEPYlF1z6wU9luNVH\n"
            + "fF5LqxidGv6OO8bb66ZH6bmjNzahT2LveFwSqp4zl5DpG6zbZA2R6SC2kYJgm+Ai\n"
            + "q2DGStrrd8LZp3GYc1Rt8IExryULXoc=\n"
            + "-----END CERTIFICATE-----\n";
    /**
     * The middle link in every chain, the failing one included, so the failing case differs from
     * the first passing case only in its leaf.
     */
    private static final String INTERMEDIATE = "-----BEGIN CERTIFICATE-----\n"
            + "MIIDBTCCAe2gAwIBAgIJANjD1I4vAosSMA0GCSqGSIb3DQEBCwUAMBYxFDASBgNV\n"
            + "BAMTC1Bpbm5lZCBSb290MCAXDTAwMDEwMTEwMTMzNloYDzIxOTkxMTEzMTAxMzM2\n"
            + "WjAXMRUwEwYDVQQDEwxJbnRlcm1lZGlhdGUwggEiMA0GCSqGSIb3DQEBAQUAA4IB\n"
            + "DwAwggEKAoIBAQC6CTwiwYoc3mRS1VQ5tCe0hdPbckTXOzDJu3hRLWcxD+pwiYn7\n"
            + "v6JxLmd660NN9u+XdnmsOMZOeAVpAP4E24DbGfmCL4gCjAU9VlWgBbk13OJuDxuz\n"
            + "aoD2I2mwnB3Mxyc5rL4aft1UHuUj3qjQ+v7s1SLVejnrh5JPdFW07VRRHoMw16FE\n"
            + "850rTWR9Li+efKXBn9rI6m4nMmz3EwSBguoGre/o7/BOdtzGV+xMr+ggmshVJ2+i\n"
            + "k70psv4gzLCYuB5Ux0ZYM9pj7zVerQsctOfeaNP8bUSLNWn0EpP23KQNOva9Kisz\n"
            + "RsD/LVYTrt4ErXYsBH83OWdvZiGqE6/tJI4fAgMBAAGjUzBRMB0GA1UdDgQWBBRo\n"
            + "mSqPqMACGE7V6PbYLQHo6gETwjAPBgNVHRMBAf8EBTADAQH/MB8GA1UdIwQYMBaA\n"
            + "FNCf2u1h43Og+j4I8x9Dj0QjLAluMA0GCSqGSIb3DQEBCwUAA4IBAQAYdI/LOS8C\n"
            + "KZLA1fvssG3aQWPD85z9ejFMq0oDgJbRe4Zxxs5P/57XwOANr4iH7NZWryyYYVUw\n"
            + "D7urJ9qQrQyoiK9B/DTgnak8Fj3JZ2PZVMRvjtqC4R86xtcT0XUQ0EV/G0JkTpPw\n"
            + "jzTVST9FLOj4gBNwrBEfJ9gww6OksjGE1GZhMAlTblclyTJDghVghaYUfhfcMc58\n"
            + "akgBiqYY7i1txlEz/YL5KG1AcbLku6gyQ+NTh5o0Fg/QorJ3RVY+gTD/14Dit60E\n"
            + "KpD7cpUx49v71rkrJQgpDn/DqIkUZ+EbmIFfxDflEWxICrfYQnC/nPRRLHtEWD1U\n"
            + "1Yqz8873bKV3\n"
            + "-----END CERTIFICATE-----\n";
    /**
     * The leaf placed first in both passing chains.
     */
    private static final String LEAF = "-----BEGIN CERTIFICATE-----\n"
            + "MIIC7jCCAdagAwIBAgIIKBqaIIkjWc8wDQYJKoZIhvcNAQELBQAwFzEVMBMGA1UE\n"
            + "AxMMSW50ZXJtZWRpYXRlMCAXDTAwMDEwMTEwMTMzN1oYDzIxOTkxMTEzMTAxMzM3\n"
            + "WjARMQ8wDQYDVQQDEwZzZXJ2ZXIwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEK\n"
            + "AoIBAQDfO8VAFCvgitjKgXakZYizAsAIb7TDGdwSjryQsZEwgOhhDJnuuHMRh8ja\n"
            + "MR0yMhOpUqsCP/W07e51PLR8OFSkp1SDccNn52HvfXbisVumWYyp3BLK+Jx4/8TP\n"
            + "yOfnFGJLw0W/tFMsY9B5Lkb5+zzoTIHAALq2upGeXZjYGNex8IysQNCzx9phQhJR\n"
            + "eU7H8u8pLB6vcqp0qDgZ6fwDXRk5o2+jf5iMHehAGnjpQJ8ntG9M7vhHqkq/F9ew\n"
            + "EUShCVBJq0hI8k+fT9RzDe64S7yAJP0KWURFmPmrVHX2Pc6vuJAZTV5L/TdSTAaF\n"
            + "gBDqXQhua0PrIEufz/m4z+asr12BAgMBAAGjQjBAMB0GA1UdDgQWBBSthbV/zkQE\n"
            + "CTfja2lf3CY2T+QdOzAfBgNVHSMEGDAWgBRomSqPqMACGE7V6PbYLQHo6gETwjAN\n"
            + "BgkqhkiG9w0BAQsFAAOCAQEAHZB562sutRrMcuARH9MC48t+GMzoObdMbXSbBBnX\n"
            + "9PiP41QsnMW+QsG8u2y0ru3igBsEcBkxhtQMJZFgL65BAldpeUQS9OJCucLziyji\n"
            + "weUOgHIrnptJaCFm9+litWXblwPQx8RW4v/ErdpBJwF1Rx6QVLt9EhMrKGiV9q41\n"
            + "vUX//gCi+RWEZX8b/VHEAGCXr0qMf1jN/tjtB030pY61FdcN7hPprTKAqqquP1be\n"
            + "taKphztkRMpPu0VMdvDl253785kbUKnRFSNel1+0MDoov9aBylzrKhrzGr3FvfvZ\n"
            + "O8jRGMjHUH5PWwnQIdZDGpIwX+8ifUnQJ2k9DpboIaFYBw==\n"
            + "-----END CERTIFICATE-----\n";
    /**
     * Used only in the failing chain, in the leaf position, paired with the genuine INTERMEDIATE.
     */
    private static final String OTHER_LEAF = "-----BEGIN CERTIFICATE-----\n"
            + "MIICyDCCAbCgAwIBAgIJAJe57FNa1e2RMA0GCSqGSIb3DQEBCwUAMBExDzANBgNV\n"
            + "BAMTBnNlcnZlcjAgFw0wMDAxMDExMDEzMzZaGA8yMTk5MTExMzEwMTMzNlowETEP\n"
            + "MA0GA1UEAxMGc2VydmVyMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA\n"
            + "wLpPd5owA37P9jFLjLxuvkUegzrrb5c0tVn62etgsR1ahB+pSBeWwESlC2QPh9iB\n"
            + "1pAuu3KK/8pAb6LxoJpQ76dYe3dl6PONNBGFrY2w/bPTpU7m4Dg0YHol6N/G95Qb\n"
            + "b79RLuilT+4X5bfwoDGfn9xJH7MkT9/b6f1mM3cTSySLWPTpd8LiJXSd0TTQH54w\n"
            + "48iKSs2aVwZ5mAuIwWZXVBuSamqfjimWklxiuhQlJWJK3NTpEGGTqBuz04diwEsi\n"
            + "cKXOmc76/kGK3Dx0l6agT482pkoo7EELpVe+/51RqsiILXEKqXgTJ0cY2sIh77EW\n"
            + "gTIRnowMuQL4uiM36GXhvQIDAQABoyEwHzAdBgNVHQ4EFgQUb8y3Sl8huGLdalJV\n"
            + "MJ+xU1v17mYwDQYJKoZIhvcNAQELBQADggEBAC8heZjh8FStoDGsqtTJKx2y0SWe\n"
            + "1NVdyLnXXGOuh28wuRqn/LurVIkufJgyeyPsMIxlGAtekIktoUt2BYjKBlPejKAh\n"
            + "8rEqLxQ2OS82Fuv2+8MQw3XUiQLV6zXE8wgdElKH7rgFX/yT8w9TU3CjECCZmnvQ\n"
            + "7sOZ5SN2KBWP5g8hiGtWZAbAxxfw7NROevpJ8IYn5j8/ZnbzMwWEBZLVC8kkdSOS\n"
            + "EPvO6JK8MVb3++eDt1QIorsalCUsGyWfXalM4LgXi8SwMUOATftr4iNeQRxFejyO\n"
            + "EqdGeIvB1mqhzRqURxvXAO/phukq4/tZ+YjIXNDW8GtvvamacFil4iEeA4w=\n"
            + "-----END CERTIFICATE-----\n";

    /**
     * Builds the array in the order the PEM strings are given; any exception from parseCertificate
     * leaves this method and ends the test as an error rather than as a failed assertion.
     */
    private static X509Certificate[] chain(String... pems) throws Exception {
        X509Certificate[] chain = new X509Certificate[pems.length];
        for (int i = 0; i < pems.length; i++) {
            chain[i] = TlsConnectionHelper.parseCertificate(pems[i]);
        }
        return chain;
    }

    @Test
    public void chainMustLeadFromLeafToPinnedCertificate() throws Exception {
        // One instance runs all three checks in sequence. The passing calls come first, so an
        // unexpected rejection in either of them ends the test before the failing chain is tried.
        // The authType string is the same in every call, so only the chain varies.
        PinnedCertTrustManager trustManager = new PinnedCertTrustManager(PINNED);
        // the leaf is signed by the intermediate, which the pinned certificate signed
        trustManager.checkServerTrusted(chain(LEAF, INTERMEDIATE), "ECDHE_RSA");
        // Appending the trust anchor itself must not break acceptance, so the trust manager is
        // expected to accept the chain whether or not the server includes the pinned certificate.
        trustManager.checkServerTrusted(chain(LEAF, INTERMEDIATE, PINNED), "ECDHE_RSA");
        // a leaf of its own, sent along with the genuine intermediate it is not signed by
        assertThrows(CertificateException.class,
                () -> trustManager.checkServerTrusted(chain(OTHER_LEAF, INTERMEDIATE), "ECDHE_RSA"));
    }
}
