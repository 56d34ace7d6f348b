/*
 * Base of the password checks: each subclass keeps the password given to its constructor and
 * implements checkPW. Failure messages go into XclSingleton under the key checkPasswordMsg, so all
 * checks share one message slot.
 */
package com.belredor.taxiuser.designs.checkpassword;

import com.belredor.taxiuser.model.XclSingleton;

public abstract class CheckPassWord {
    public CheckPassWord(String PW) {
        this.PW = PW;
    }

    String PW;//存放需要判断的对象
    String wrongMsg = "";

    public void setWrongMsg(String wrongMsg) {
        XclSingleton.getInstance().put("checkPasswordMsg",
                wrongMsg);
    }

    public String getWrongMsg() {
        return XclSingleton.getInstance().get("checkPasswordMsg") != null ?
                (String) XclSingleton.getInstance().get("checkPasswordMsg") : "";
    }

    /**
     * 其他子类继承自CheckPassWord里的checkPW函数
     *
     * @return 返回布尔类型的结果
     */
    abstract Boolean checkPW();
}
