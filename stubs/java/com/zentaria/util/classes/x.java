// Stand-in for the host application's font class of this name.
package com.zentaria.util.classes;

public class x {
	private final String name;
	private final int size;
	private final boolean italic;
	private final boolean bold;

	public x(String name, int size) {
		this(name, size, false, false);
	}

	public x(String name, int size, boolean italic, boolean bold) {
		this.name = name;
		this.size = size;
		this.italic = italic;
		this.bold = bold;
	}

	/** The default font size. */
	public static int a() {
		return 12;
	}

	public String b() {
		return name;
	}

	public int c() {
		return size;
	}

	public boolean g() {
		return italic;
	}

	public boolean h() {
		return bold;
	}
}
