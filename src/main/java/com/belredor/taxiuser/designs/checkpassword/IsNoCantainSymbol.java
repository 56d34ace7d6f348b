/*
 * Final link of the chain: after trimming, the password may hold only ASCII letters and digits, at
 * least one of them.
 */
package com.belredor.taxiuser.designs.checkpassword;

/**
 * 判断密码中不能包含特殊符号
 */

public class IsNoCantainSymbol extends CheckPassWord {


    public IsNoCantainSymbol(String PW) {
        super(PW);
    }

    @Override
    Boolean checkPW() {
        //去除前后空格
        String str = PW.trim();
        //正则表达式
        boolean flg = str.matches("^[a-zA-Z0-9]+$");
        if (flg) {
            return true;
        } else {
            setWrongMsg("密码中不能包含特殊符号，只能含有字母或者数字！");
            return false;
        }
    }
}
