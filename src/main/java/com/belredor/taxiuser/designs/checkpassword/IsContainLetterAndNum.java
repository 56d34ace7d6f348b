/*
 * First link of the password chain: rejects empty input, then requires at least one digit and one
 * letter before handing the untrimmed password to IsNoCantainSymbol.
 */
package com.belredor.taxiuser.designs.checkpassword;

import com.ta.utdid2.android.utils.StringUtils;

/**
 * 判断是否包含字母和数字的子类
 */
public class IsContainLetterAndNum extends CheckPassWord {
    public IsContainLetterAndNum(String PW) {
        super(PW);
    }

    @Override
    Boolean checkPW() {

        //判断是否是空值或者空字符串
        if (StringUtils.isEmpty(PW)) {
            setWrongMsg("不能为空值或者空字符串！");
            return false;
        }
        //去除前后空格
        String str = PW.trim();
        boolean ishasdigit = false;
        boolean ishasletter = false;
        // Character.isDigit and isLetter accept Unicode, not only ASCII: for "abc123" both flags
        // end true, while for "abc" ishasdigit stays false and the check fails here.
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                ishasdigit = true;
            } else if (Character.isLetter(str.charAt(i))) {
                ishasletter = true;
            }
        }
        if (ishasdigit && ishasletter) {
//含有数字和字母，才继续检查特殊符号
            return new IsNoCantainSymbol(PW).checkPW();
        } else {
            setWrongMsg("至少需要包含一个字母或者数字！");
            return false;
        }
    }
}
