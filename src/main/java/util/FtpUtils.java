/*
 * Uploads a stream to an FTP server using one static FTPClient that login, uploadFile and loginOut
 * all share. uploadFile calls login to connect and authenticate, then sets passive binary transfer
 * and tries to enter BASE_URL. If that fails, it builds nested directories under BASE_URL from the
 * url argument. It stores the stream under the given name and always calls loginOut, which logs
 * out and disconnects. main is a standalone manual check that uses its own local client.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtils {
    /**
     * FTP服务器地址 (setting ftp.host)
     */
    private static final String IP = System.getProperty("ftp.host", "203.0.113.1");
    /**
     * FTP服务器端口号 (setting ftp.port)
     */
    private static final int PORT = Integer.getInteger("ftp.port", 21);
    /**
     * FTP用户名
     */
    private static final String USER_NAME = "ftpuser";
    /**
     * FTP密码
     */
    private static final String PASSWORD = "YOUR_FTP_PASSWORD";
    /**
     * FTP服务器连接
     */
    private static FTPClient ftpClient = new FTPClient();
    /**
     * 项目基础根路径
     */
    public static final String BASE_URL = "/home/ftp/ftpuser/test/user/report";
    /**
     * 登录FTP服务器
     *
     * @return 连接成功返回true
     */
    public static boolean login() {
        FTPClientConfig config = new FTPClientConfig();
        // Timestamps in directory listings are parsed in the JVM's default time zone.
        config.setServerTimeZoneId(TimeZone.getDefault().getID());
        // The encoding is set before connect so that commands and file names in replies are
        // encoded as GBK.
        ftpClient.setControlEncoding("GBK");
        ftpClient.configure(config);
        ftpClient.setDataTimeout(6000); // 设置数据超时时间为6秒
        try {
            ftpClient.connect(IP, PORT);
            // 应答码不是2xx表示连接失败
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                ftpClient.disconnect();
                System.out.print("登录FTP服务失败！");
                return false;
            } else {
                boolean res = ftpClient.login(USER_NAME, PASSWORD);
                if (res) {
                    System.out.print("恭喜"+USER_NAME+"成功登陆FTP服务器");
                } else {
                    System.out.print(USER_NAME + "登陆FTP服务器失败");
                }
                // This branch returns true once the greeting is positive, whatever the login
                // result; only the printed message differs.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.print(USER_NAME + "登录FTP服务器失败！" + e.getMessage());
            return false;
        }
    }


    /**
     * 退出ftp服务器
     */
    public static void loginOut() {
        // The guard makes loginOut do nothing when the client is not connected, for example after
        // a failed greeting.
        if (ftpClient != null && ftpClient.isConnected()) {
            try {
                if (ftpClient.logout()) {
                    System.out.print(USER_NAME + "成功退出服务器");
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.print("退出FTP服务器异常！" + e.getMessage());
            } finally {
                try {
                    // Disconnecting in finally closes the socket even when logout throws or
                    // returns false.
                    ftpClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.print("关闭FTP服务器的连接异常！");
                }
            }
        }
    }


    /**
     * 上传文件
     *
     * @param fis    文件输入流
     * @param name   上传到FTP服务器上的文件名
     * @param url    基础路径不可用时在其下创建的相对目录
     * @return 成功返回true，否则返回false
     */
    public static boolean uploadFile(InputStream fis, String name,String url) {
        boolean flag = false;
        String basepath = BASE_URL;
        login();
        try {
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.setBufferSize(2048);
            // The data timeout is raised from the 6 seconds set in login to 30 seconds for the
            // transfer.
            ftpClient.setDataTimeout(30000);// 设置超时时间为30秒
            // The url is walked only when BASE_URL cannot be entered. For example, url "a//b"
            // yields the segments a, "" and b, and the empty one is skipped. The loop then tries
            // BASE_URL/a and BASE_URL/a/b, creating each missing directory and entering it.
            if (!ftpClient.changeWorkingDirectory(basepath)) {
                String[] tmptree = url.split("/");
                for (String path : tmptree) {
                    if (path == null || "".equals(path)) {
                        continue;
                    }
                    basepath = basepath + "/" + path;
                    if (!ftpClient.changeWorkingDirectory(basepath)) {// 检测工作路径不存在
                        if (ftpClient.makeDirectory(basepath)) {// 则创建对应的路径
                            ftpClient.changeWorkingDirectory(basepath);
                        }
                    }
                }
            }
            // The name is stored relative to the last directory entered successfully. fis is not
            // closed here, so the caller must close it.
            flag = ftpClient.storeFile(name, fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Running loginOut in finally releases the connection after both success and
            // IOException.
            loginOut();
        }

        return flag;
    }

    /**
     * This prints the results of login, changing directory, storing the file and logout, in that
     * order, for a manual test run.
     */
    public static void main(String[] args) throws IOException {
        FTPClientConfig config = new FTPClientConfig();
        config.setServerTimeZoneId(TimeZone.getDefault().getID());
        FTPClient ftpClient = new FTPClient();
        ftpClient.setControlEncoding("GBK");
        ftpClient.configure(config);
        ftpClient.connect(IP, PORT);
        // 应答码不是2xx表示连接失败
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
            ftpClient.disconnect();
            System.out.println("登录FTP服务器失败");
        }
        System.out.print(ftpClient.login("ftpuser", "YOUR_FTP_PASSWORD")); // 用户名和密码
        System.out.print(ftpClient.changeWorkingDirectory("/var/ftp/ftpuser/test/driver"));

        ftpClient.enterLocalPassiveMode(); // 设置为被动模式
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE); // 以二进制方式传输
        ftpClient.setBufferSize(2048);

        ftpClient.setDataTimeout(30000); // 设置数据超时时间为30秒
        File f = new File("d:1.jpg");
        System.out.print(ftpClient.storeFile("12345.jpg", new FileInputStream(f)));
        System.out.print(ftpClient.logout());


    }
}
