// Stand-in for the host application's class of this name: a pair, a row and b column.
package com.zentaria.util.classes;

public class bj {
	public final int a;
	public final int b;

	public bj(int a, int b) {
		this.a = a;
		this.b = b;
	}
}
