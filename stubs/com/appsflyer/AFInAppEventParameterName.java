// Stand-in for AppsFlyer's event parameter names.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String CONTENT = "af_content";
}
