/*
 * Turns source text into UpdateInfo, possibly throwing on bad input.
 */
package com.belredor.taxiuser.widget.update;

public interface IUpdateParser {
    UpdateInfo parse(String source) throws Exception;
}
