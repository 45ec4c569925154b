/*
 * Collects signing data as lowercase strings for comparison: the signatures of an installed
 * package, and the hex-encoded certificates that signed the moss.json entry of a jar. For a jar,
 * readCertificate first reads the whole entry and then asks for its certificates, and toHex turns
 * each encoded certificate into text. Errors are caught and printed, and the method returns
 * whatever was gathered so far, which is often an empty list.
 */
package com.bytedance.frankie.verify;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class CertificateUtils {
    /**
     * Each signature's char string is lowercased; an unknown package or any other error is
     * printed, and the list built so far is returned.
     */
    public static List<String> getPackageSignatures(Context context, String packageName) {
        List<String> signatureList = new ArrayList<>();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                if (!TextUtils.isEmpty(signature.toCharsString())) {
                    signatureList.add(signature.toCharsString().toLowerCase());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatureList;
    }

    public static List<String> getJarCertificates(String path) {
        File jarFile = new File(path);
        List<String> jarSingatureList = new ArrayList<>();
        JarFile jfile = null;
        try {
            // The JarFile is closed in finally, whatever happens while reading.
            jfile = new JarFile(jarFile);
            JarEntry je = jfile.getJarEntry("moss.json");
            // A null certificate array, as for an unsigned entry, leaves the list empty; a missing
            // entry also ends in an empty list through the catch.
            Certificate[] certs = readCertificate(jfile, je, new byte[8192]);

            if (certs != null) {
                for (Certificate cert : certs) {
                    String currentCert = toHex(cert.getEncoded());
                    if (!TextUtils.isEmpty(currentCert)) {
                        jarSingatureList.add(currentCert.toLowerCase());
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jfile != null) {
                try {
                    jfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jarSingatureList;
    }

    private static Certificate[] readCertificate(JarFile jfile, JarEntry je, byte[] readBuffer) {
        InputStream is = null;
        try {
            is = jfile.getInputStream(je); //先读一遍，否则证书读出来为空
            // The entry must be read to the end, because JarEntry.getCertificates returns
            // certificates only after all of the entry's bytes have been read and verified; the
            // bytes themselves are discarded.
            while (is.read(readBuffer, 0, 8192) != -1) {
            }

            is.close();
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first, so 0xA5 gives a5. The mask
     * after the shift removes sign extension from negative bytes, and the output is exactly twice
     * the input length.
     */
    private static String toHex(byte[] digest) {
        char[] lookup = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int len = digest.length;
        char[] out = new char[len << 1];

        for (int i = 0, j = 0; i < len; ++i) {

            out[j++] = lookup[(digest[i] >> 4) & 0x0F];
            out[j++] = lookup[digest[i] & 0x0F];
        }

        return new String(out);
    }
}
