/*
 * Entry point for password validation: it wraps an IsContainLetterAndNum for the given password,
 * and Check runs that check, which passes on to the symbol check itself.
 */
package com.belredor.taxiuser.designs.checkpassword;

public class ContextCheckPassWord {

    private IsContainLetterAndNum isContainLetterAndNum;


    public String getWrongMsg() {
        return isContainLetterAndNum.getWrongMsg();
    }

    public ContextCheckPassWord(String PW) {
        isContainLetterAndNum = new IsContainLetterAndNum(PW);

    }

    public static ContextCheckPassWord instance;

    /**
     * Builds a new context on every call and overwrites the static instance, so instance holds the
     * one built for the last password passed.
     */
    public synchronized static ContextCheckPassWord getInstance(String PW) {
        instance = new ContextCheckPassWord(PW);
        return instance;
    }


    /**
     * @return 返回布尔类型验证结果
     */
    public Boolean Check() {
        return isContainLetterAndNum.checkPW(); //只执行第一个继承自CheckPassWord的子类即可实现所有
    }
}
