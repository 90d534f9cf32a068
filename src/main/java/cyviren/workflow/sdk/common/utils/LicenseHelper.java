/*
 * Validates a license bundled at license/license.bin on the classpath using license3j. The
 * signature must verify against the embedded key, the app field must equal workflow, and the date
 * field must lie after the current time.
 */
package cyviren.workflow.sdk.common.utils;

import java.io.IOException;
import java.util.Date;

import javax0.license3j.License;
import javax0.license3j.io.LicenseReader;

public class LicenseHelper {

    public static boolean validLicense() {
        // try-with-resources closes the reader whether the read succeeds or fails.
        try (final var reader = new LicenseReader(LicenseHelper.class.getClassLoader().getResourceAsStream("license/license.bin"))) {
            var license = reader.read();

            var key = new byte[] {0x00 /* LICENSE_PUBLIC_KEY_PLACEHOLDER */};

            if(license.isOK(key)) {
                // make additional checks
                // expired license cannot be used
                var app = license.get("app").getString();
                var date = license.get("date").getDate();

                return "workflow".equals(app) && date.after(new Date());
            } else
                return false;

        } catch (IOException e) {
            // I/O failures come out unchecked, with the IOException kept as the cause.
            var ex  = new RuntimeException();
            ex.initCause(e);

            throw ex;
        }
    }
}
