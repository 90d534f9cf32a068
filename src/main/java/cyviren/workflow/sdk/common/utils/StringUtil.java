/*
 * A null-or-empty test that delegates to Spring's StringUtils.isEmpty; whitespace counts as
 * content.
 */
package cyviren.workflow.sdk.common.utils;

import org.springframework.util.StringUtils;

public class StringUtil {

    public static boolean isEmpty(Object str){
        return  StringUtils.isEmpty(str);
    }
}
