/*
 * Fills placeholders in a pending-item title: {wf:initiate_datetime} or
 * {wf:initiate_datetime|pattern} becomes the initiation time, and {bm:key} becomes that key's
 * value from URL-encoded JSON business data. Each method scans the title with a regex and replaces
 * every copy of each match through String.replace. A null or empty title is returned unchanged.
 */
package cyviren.workflow.sdk.common.utils;

import java.net.URLDecoder;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.springframework.util.StringUtils;

public class PendingTitleHelper {

    public static String generatePendingTitleByInitiateDatetime(Date initiate_datetime,String pendingTitle){
        if (!StringUtils.hasLength(pendingTitle)){
            return pendingTitle;
        }
        //解析{wf:initiate_datetime|yyyy/MM/dd HH:mm:ss}
        Pattern pattern = Pattern.compile("\\{wf:initiate_datetime([|]([^\\}]*))?\\}");
        Matcher matcher = pattern.matcher(pendingTitle);
        while(matcher.find()){
            //得到子串的数量
            if(matcher.groupCount() != 2) {
                continue;
            }
            // Group 1 includes the leading pipe: for {wf:initiate_datetime|yyyy/MM/dd} it is
            // |yyyy/MM/dd, which becomes yyyy/MM/dd below. With no pipe it is null, and the
            // default pattern applies.
            String timeFormat= matcher.group(1);
            if(!StringUtils.hasLength(timeFormat)|| "|".equals(timeFormat)){
                timeFormat="yyyy-MM-dd HH:mm:ss";
            }else {
                timeFormat= timeFormat.replace("|","");
            }
            try {
                pendingTitle=pendingTitle.replace(matcher.group(0),DateHelper.format(timeFormat, initiate_datetime));
            }catch (Exception exception){
                timeFormat="yyyy-MM-dd HH:mm:ss";
                pendingTitle=pendingTitle.replace(matcher.group(0),DateHelper.format(timeFormat, initiate_datetime));
            }
        }
        return pendingTitle;
    }

    public static String generatePendingTitleByBusinessData(String businessDataJson,String pendingTitle){
        if (!StringUtils.hasLength(businessDataJson)||!StringUtils.hasLength(pendingTitle)){
            return pendingTitle;
        }
        // Decoded with the platform default charset and then parsed; malformed JSON throws
        // JSONException.
        JSONObject businessDataJsonObject= new JSONObject(URLDecoder.decode(businessDataJson));
        //解析{bm:entityValue}
        Pattern pattern = Pattern.compile("\\{bm:(([^\\{\\}]+))\\}");
        Matcher matcher = pattern.matcher(pendingTitle);
        while(matcher.find()){
            //得到子串的数量
            if(matcher.groupCount() != 2) {
                continue;
            }
            // Unknown keys leave their placeholder as written.
            if (businessDataJsonObject.has(matcher.group(1))) {
                pendingTitle = pendingTitle.replace(matcher.group(0), businessDataJsonObject.optString(matcher.group(1)));
            }
        }
        return pendingTitle;
    }
}
