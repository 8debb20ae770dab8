/*
 * Declares three callback methods, each taking one int; implementations decide what that int
 * selects.
 */
package com.lorveto.fragmentinterface;

public interface FragmentInterface {
	/**
	 * 切换方法为showRigister
	 */
	public void showRigister(int FragmentWhere);
	/**
	 * 切换方法为showLogo
	 */
	public void showLogo(int fragmentWhere);

	public void deallogostate(int fragmentWhere);
}
