/*
 * Plain bean for one update entry: the version string ver, the download uri and the change log,
 * each stored by its setter and returned unchanged by its getter.
 */
package com.lorvadex.ofilmbao.model;

public class Update {
    private String ver;
    private String uri;
    private String log;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
