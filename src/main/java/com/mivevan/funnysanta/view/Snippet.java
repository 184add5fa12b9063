/*
 * Holds an empty main method, so running it does nothing.
 */
package com.mivevan.funnysanta.view;

public class Snippet {

		public static void main(String args[]) {
		}
            
}
