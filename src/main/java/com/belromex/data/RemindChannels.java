/*
 * Declares no fields or methods, so it carries no data.
 */
package com.belromex.data;

public class RemindChannels {
}
