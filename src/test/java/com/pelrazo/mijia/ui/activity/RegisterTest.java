/*
 * Covers registration and its checks. A phone goes from RegisterActivity to SettingPwdActivity,
 * where the code Backend issued and a matching password finish sign-up and lead to
 * NewUserSetActivity and then MainActivity. Each next screen is built from the intent the previous
 * one started, caught with waitForStart or with the shadow's next started activity. Another test
 * registers two users, sends a chat message as the second, switches to the first and reads it. The
 * rest check that a registered phone is refused, the order of the password form's messages, and
 * the agreement screen.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.click;
import static com.pelrazo.mijia.Flows.register;
import static com.pelrazo.mijia.Flows.type;
import static com.pelrazo.mijia.Flows.waitForStart;
import static com.pelrazo.mijia.Flows.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.Flows;
import com.pelrazo.mijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registeringSignsTheNewUserInAndOpensTheNewUserScreen() throws Exception {
		// Backend is started first because the register screens call it.
		Backend.start();
		String phone = Flows.newPhone();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_phone, phone);
		click(register, R.id.bt_next);
		Intent next = waitForStart(register);
		SettingPwdActivity setting = Robolectric.buildActivity(SettingPwdActivity.class, next).setup().get();
		assertEquals("验证码已发送至" + phone, ((TextView) setting.findViewById(R.id.tv_tip)).getHint());
		// Backend.users().idCode returns the code issued for this phone, so the test enters the
		// real code.
		type(setting, R.id.et_identifcode, Backend.users().idCode(phone));
		type(setting, R.id.et_pwd1, "secret1");
		type(setting, R.id.et_pwd2, "secret1");
		click(setting, R.id.tv_complete);
		Intent newUser = waitForStart(setting);
		assertEquals(NewUserSetActivity.class.getName(), newUser.getComponent().getClassName());
		NewUserSetActivity welcome = Robolectric.buildActivity(NewUserSetActivity.class, newUser).setup().get();
		assertEquals(phone, ((TextView) welcome.findViewById(R.id.tv_phone)).getText().toString());
		click(welcome, R.id.tv_enter);
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewUserChatsRightAfterEnteringAndIsSeenAsTheSender() throws Exception {
		String first = register("secret1");
		String firstId = BaseApplication.getInstance().getUserid();
		// Each user id is read right after its own register call, because the later call leaves
		// the second user as the current one.
		String second = register("secret1");
		String secondId = BaseApplication.getInstance().getUserid();
		NewUserSetActivity welcome = Robolectric.buildActivity(NewUserSetActivity.class,
				new Intent().putExtra("phone", second)).setup().get();
		// The second user enters from the welcome screen before chatting; waitForStart holds until
		// that screen has started its next activity.
		click(welcome, R.id.tv_enter);
		waitForStart(welcome);
		ChatActivity toFirst = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", firstId).putExtra("userName", first)).setup().get();
		type(toFirst, R.id.et_message, "你好");
		click(toFirst, R.id.btn_send);
		Flows.switchTo(first, "secret1");
		ChatActivity fromSecond = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", secondId).putExtra("userName", second)).setup().get();
		// The first user's view lists each message as sender, colon, space, text and newline; the
		// sender must be the second user's phone.
		assertEquals(second + ": 你好\n", ((TextView) fromSecond.findViewById(R.id.tv_messages)).getText().toString());
	}

	@Test
	public void aRegisteredPhoneIsRefused() throws Exception {
		String phone = register("secret1");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_phone, phone);
		click(register, R.id.bt_next);
		waitForToast("该手机号已注册");
		// On refusal the phone field is also cleared.
		assertEquals("", ((TextView) register.findViewById(R.id.et_phone)).getText().toString());
	}

	@Test
	public void passwordChecksAndAWrongCodeShowTheirMessage() throws Exception {
		Backend.start();
		Intent intent = new Intent().putExtra("phone", Flows.newPhone());
		SettingPwdActivity setting = Robolectric.buildActivity(SettingPwdActivity.class, intent).setup().get();
		click(setting, R.id.tv_complete);
		// The form checks in a fixed order: code, then password, then whether both passwords
		// match. A code of 000000 passes the local check, but the request then fails and shows
		// 获取验证码失败.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.et_identifcode, "000000");
		click(setting, R.id.tv_complete);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.et_pwd1, "secret1");
		type(setting, R.id.et_pwd2, "secret2");
		click(setting, R.id.tv_complete);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.et_pwd2, "secret1");
		click(setting, R.id.tv_complete);
		waitForToast("获取验证码失败");
	}

	@Test
	public void theAgreementOpensFromTheRegisterScreen() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(register, R.id.tv_agreement);
		Intent intent = shadowOf(register).getNextStartedActivity();
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
		// The agreement screen must show text containing 米家用户协议.
		assertTrue(((TextView) agreement.findViewById(R.id.tv_content)).getText().toString().contains("米家用户协议"));
	}
}
