/*
 * Holds a loaded configuration result: a status flag and a nested DataBean with two integer
 * intervals and two version strings. status starts false and data starts null, so readers must
 * check getData() for null before reading the intervals. Setters store values without checks.
 */
package com.torrovan.taxiapp.service.model;

public class ModelLoadConfig {

    private boolean status;
    /**
     * setData keeps the given DataBean reference, so later changes made to that bean show through
     * getData.
     */
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is a static nested class, so it can be created and filled without a
     * ModelLoadConfig.
     */
    public static class DataBean {

        /**
         * Both intervals read 0 until set, and no unit or lower bound is enforced here, so 0 or a
         * negative value passes through unchanged to whatever reads them.
         */
        private int drvGetstatusInterval;
        private int drvSearchPsgInterval;
        /**
         * appversion and beamOKappversion are separate strings; nothing here parses or compares
         * them as versions.
         */
        private String appversion;
        private String beamOKappversion;

        public String getAppversion() {
            return appversion;
        }

        public void setAppversion(String appversion) {
            this.appversion = appversion;
        }

        public String getBeamOKappversion() {
            return beamOKappversion;
        }

        public void setBeamOKappversion(String beamOKappversion) {
            this.beamOKappversion = beamOKappversion;
        }

        public int getDrvSearchPsgInterval() {
            return drvSearchPsgInterval;
        }

        public void setDrvSearchPsgInterval(int drvSearchPsgInterval) {
            this.drvSearchPsgInterval = drvSearchPsgInterval;
        }

        public int getDrvGetstatusInterval() {
            return drvGetstatusInterval;
        }

        public void setDrvGetstatusInterval(int drvGetstatusInterval) {
            this.drvGetstatusInterval = drvGetstatusInterval;
        }
    }
}
