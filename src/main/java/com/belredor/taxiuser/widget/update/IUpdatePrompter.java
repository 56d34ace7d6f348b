/*
 * Shows the user an update prompt driven by the agent.
 */
package com.belredor.taxiuser.widget.update;

public interface IUpdatePrompter {
    void prompt(IUpdateAgent agent);
}
