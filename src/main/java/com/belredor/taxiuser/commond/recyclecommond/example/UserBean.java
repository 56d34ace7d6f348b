/*
 * Sample row model with a name and an age, both strings fixed in the constructor.
 */
package com.belredor.taxiuser.commond.recyclecommond.example;

/**
 * A sample user row: a name and an age, both text.
 */
public class UserBean {
    private String name;
    private String age;

    public UserBean(String name, String age) {
        this.name = name;
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }
}
