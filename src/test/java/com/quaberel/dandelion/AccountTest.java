package com.quaberel.dandelion;

import static org.junit.Assert.*;

import com.quaberel.dandelion.app.AppStatus;

import org.junit.Test;

public class AccountTest extends AppTest {

	@Test
	public void signUpStoresSessionAndGoesHome() {
		signUp("ann@example.com", "pw1");
		assertTrue(AppStatus.isLoggedIn());
		assertEquals("ann@example.com", AppStatus.getEmail());
		assertNotNull(AppStatus.getSecToken());
		assertEquals("Login Success", toast());
	}
}
