package LanmeRex.InputFileTypes;

/**
 * Subscriptions, in the registrations' form, to Subscriptions.xml
 */
public class TSSubscription extends TSRegistration {

	public TSSubscription() {
		super("subscriptions", "subscription");
	}
}
