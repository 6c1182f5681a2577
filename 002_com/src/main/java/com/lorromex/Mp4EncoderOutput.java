package com.lorromex;

import com.lorromex.common.ShellCommand;

/** Logs the encoder program's output until it ends, then keeps its exit code. */
class Mp4EncoderOutput implements Runnable {
	final ShellCommand command;
	volatile int exitCode = -1;

	Mp4EncoderOutput(ShellCommand command) {
		this.command = command;
	}

	public void run() {
		exitCode = command.run();
	}
}
