/*
 * Exception that AccountWrapper.wrap throws when the resolved account name is rejected; it carries
 * only a message.
 */
package com.teltario.server.snm.assistants;

import com.teltario.socialnetwork.model.SocialNetworkException;

public class AccountWrapException extends SocialNetworkException {
    private static final long serialVersionUID = 1L;

    public AccountWrapException(String msg) {
        super(msg);
    }

}
