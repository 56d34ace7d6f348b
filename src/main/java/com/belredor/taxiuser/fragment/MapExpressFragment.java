/*
 * Declares an empty class with no members that extends nothing.
 */
package com.belredor.taxiuser.fragment;

public class MapExpressFragment {

}
