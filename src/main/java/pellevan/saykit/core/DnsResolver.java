/*
 * Extends OkHttp's Dns interface without adding members, so implementers supply only the hostname
 * lookup.
 */
package pellevan.saykit.core;

import okhttp3.Dns;

public interface DnsResolver extends Dns {

}
