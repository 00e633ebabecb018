/*
 * Declares a public interface with no members.
 */
package com.prisalor.zapette;

public interface Constants {
}
