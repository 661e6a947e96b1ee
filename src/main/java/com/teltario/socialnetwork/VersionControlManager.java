/*
 * Holds the table of known interface versions and decides whether a client version can work with a
 * service version. The map is fixed once in the static block and cannot be changed afterwards.
 */
package com.teltario.socialnetwork;

import com.teltario.socialnetwork.model.Version;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Interface versions of the service and the client library. Key 31 is this service's version;
 * key 0 is the answer a client gets when its version does not fit.
 */
public class VersionControlManager {

    /**
     * Wrapped as unmodifiable, so a caller's put throws instead of changing the table for
     * everyone.
     */
    public static final Map<Integer, Version> VERSION_MAP;

    static {
        Map<Integer, Version> map = new HashMap<Integer, Version>();
        // Code 0 is the reserved "no fit" entry; isVersionCompatible always rejects a client code
        // of 0.
        map.put(0, new Version(0, "INCOMPATIBLE"));
        map.put(31, new Version(31, "3.1"));
        VERSION_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * True when a client built for clientVersion can use a service of serviceVersion: the binder
     * interface only grows, so any client not newer than the service fits. Version 0 and null
     * never fit.
     */
    public static boolean isVersionCompatible(Version clientVersion, Version serviceVersion) {
        if (clientVersion == null || serviceVersion == null) {
            return false;
        }
        // Example: client 31 with service 31 gives true; client 32 with service 31, or client 0
        // with any service, gives false.
        return clientVersion.getCode() > 0 && clientVersion.getCode() <= serviceVersion.getCode();
    }
}
