package org.lannodex.limo.model;

/**
 * Exception, die im Umfeld von Modell-Objekten auftreten kann.
 */
public class ModelException extends RuntimeException
{
// -- Konstruktion --
	/**
	 * Erzeugt eine Exception mit angegebener Meldung.
	 */
	public ModelException(String message) {
		// ModelException is unchecked, so callers do not have to declare or catch it.
		super(message);
	}
	
	/**
	 * Keeps the causing exception, so the original stack trace shows up in logs.
	 */
	public ModelException(String message, Throwable e) {
		super(message, e);
	}
}
