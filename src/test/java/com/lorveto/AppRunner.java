package com.lorveto;

import backend.StandInServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app in Robolectric against the stand-in server: one server for the JVM, started
 * outside the sandbox, and the app's APP_IP setting pointed at it before the app loads.
 */
public class AppRunner extends RobolectricTestRunner {
	public static StandInServer server;

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		synchronized (AppRunner.class) {
			if (server == null) {
				server = StandInServer.start(0);
				System.setProperty("lorveto.app_ip", server.baseUrl());
			}
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("backend").doNotAcquireClass(AppRunner.class).build();
	}
}
