/*
 * Checked IOException subclass that carries only a detail message.
 */
package com.solvevio.network.custom.exception;

import java.io.IOException;

public class VerifyErrorException extends IOException {

	public VerifyErrorException(String detail) {
		super(detail);
	}
}
