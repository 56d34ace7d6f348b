/*
 * Runs an update check against a URL, reporting to the agent.
 */
package com.belredor.taxiuser.widget.update;

public interface IUpdateChecker {
    void check(ICheckAgent agent, String url);
}
