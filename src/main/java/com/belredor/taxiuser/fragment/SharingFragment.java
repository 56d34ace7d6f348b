/*
 * Declares a class with no fields, methods or supertype beyond Object.
 */
package com.belredor.taxiuser.fragment;

public class SharingFragment {
}
