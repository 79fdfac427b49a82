package com.ut.mini;

/** Stand-in for the UT analytics SDK's page helper (not served): knows the page last shown. */
public class UTPageHitHelper {

    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    private Object currentPage;
    private String currentPageName;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getCurrentPageName() {
        return currentPageName;
    }

    synchronized void pageAppear(Object page, String pageName) {
        currentPage = page;
        currentPageName = pageName;
    }

    synchronized void pageDisAppear(Object page) {
        if (page == currentPage) {
            currentPage = null;
            currentPageName = null;
        }
    }
}
