/*
 * Declares two callbacks, each given the path of a file.
 */
package com.tellevel.jdl.utils;

public interface LoadedListener {

	void Loaded(String filePath);

	void PinningPreventedLoading(String filePath);

}
