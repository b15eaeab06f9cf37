/*
 * Callback receiving an unpack's header counts and each unpacked entry's name and bytes.
 */
package com.test;

public interface UnpackCallback
{
	// パック配列通知
	abstract public void	onUnpackHeaderEvent(int i, int entry_count, int current);
	// パックファイル通知
	abstract public void	onUnpackEvent(String name, byte[] bytes);
}
