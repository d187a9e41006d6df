/*
 * Copies the text char by char and leaves out every surrogate, keeping all other characters in
 * order. For example, "a😀b" is four chars and becomes "ab". A null text throws
 * NullPointerException.
 */
package com.lornero.xmf.xmfp100.common;

/**
 * 过滤输入中不允许的字符 (表情等四字节字符)
 */
public final class TextSanitizer
{
	/**
	 * Drops every character outside the Basic Multilingual Plane (emoji and other supplementary
	 * code points, i.e. all surrogates).
	 */
	public static String sanitize(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Both halves of a pair lie in the surrogate range, so each is dropped on its own;
			// lone surrogates are dropped too.
			if (c < Character.MIN_SURROGATE || c > Character.MAX_SURROGATE) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
