package synenia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import synenia.android.AceApplication;
import synenia.android.MainActivity;

public class LoginTest extends AppTest {

	@Test
	public void logsInWithPhoneAndPassword() throws Exception {
		int id = server.addUser("13700000001", "secret1", "张三");
		MainActivity main = loginAs("13700000001", "secret1");
		assertEquals(id, AceApplication.userID);
		assertEquals("张三", AceApplication.userInfo.getUserName());
	}
}
