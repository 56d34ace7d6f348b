/*
 * Test of FtpUtils.uploadFile against a local Apache FtpServer on a free loopback port, with one
 * user whose home is a fresh temp directory. FtpUtils is pointed at it through the ftp.host and
 * ftp.port system properties. The test then uploads UTF-8 bytes and reads the stored file straight
 * off disk. The folder home/ftp/ftpuser/test/user/report inside that home is made in advance, and
 * the assert shows the file lands there even though trip/2024 is passed as the third argument.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;

/** FtpUtils uploads a file to the FTP server named by the settings ftp.host and ftp.port (here a local Apache FtpServer). */
public class FtpUtilsTest {

    @Test
    public void uploadsTheFileIntoTheReportFolder() throws Exception {
        File home = Files.createTempDirectory("ftp").toFile();
        File report = new File(home, "home/ftp/ftpuser/test/user/report");
        // mkdirs gives false when the folders cannot be made; inside a new temp dir it must give
        // true.
        assertTrue(report.mkdirs());
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed again so FtpServer can
        // bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        // This user manager keeps users in a properties file; a new temp file starts with no
        // users.
        users.setFile(File.createTempFile("ftpusers", ".properties"));
        UserManager userManager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName("ftpuser");
        user.setPassword("YOUR_FTP_PASSWORD");
        user.setHomeDirectory(home.getAbsolutePath());
        // Apache FtpServer users cannot store files without WritePermission, so the upload would
        // be refused without this authority.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        userManager.save(user);
        factory.setUserManager(userManager);
        FtpServer server = factory.createServer();
        server.start();
        // The server is stopped in finally so a failing assert does not leave it running on the
        // port.
        try {
            System.setProperty("ftp.host", "127.0.0.1");
            System.setProperty("ftp.port", String.valueOf(port));
            // Non-ASCII content makes the byte comparison catch any text conversion of the UTF-8
            // bytes during transfer.
            byte[] content = "行程报告 2024".getBytes(StandardCharsets.UTF_8);
            assertTrue(FtpUtils.uploadFile(new ByteArrayInputStream(content), "report.txt", "trip/2024"));
            assertArrayEquals(content, Files.readAllBytes(new File(report, "report.txt").toPath()));
        } finally {
            server.stop();
        }
    }
}
