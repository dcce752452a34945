/*
 * Holds the nested AndroidVersion model that Gson fills from the server's latest-version reply.
 */
package com.selvalio.im.model;

public class VersionInfo {
    /**
     * 服务端返回的最新 Android 版本 {version_code, version_name, url}
     */
    public static class AndroidVersion {
        private int version_code;
        private String version_name;
        private String url;

        /**
         * If version_code is missing from the JSON, the primitive int reads as 0.
         */
        public int getVersion_code() {
            return version_code;
        }

        public String getUrl() {
            return url;
        }
    }
}
