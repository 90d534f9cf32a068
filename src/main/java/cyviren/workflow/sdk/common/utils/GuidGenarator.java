/*
 * Returns a random version 4 UUID as 36-character hyphenated text.
 */
package cyviren.workflow.sdk.common.utils;

import java.util.UUID;

public class GuidGenarator {
    public static String createGuid() {
       return UUID.randomUUID().toString();
    }
}
