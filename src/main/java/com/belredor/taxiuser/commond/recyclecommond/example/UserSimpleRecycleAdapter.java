package com.belredor.taxiuser.commond.recyclecommond.example;

/**
 * Held by RecycleActivity; it has no members in use.
 */
public class UserSimpleRecycleAdapter {
}
