/*
 * Serves the browser sign-in redirect on the local server. It reads a session and an "id|name"
 * pair from the request query and stores them on SomAccountManager as the pending new account.
 * Every request ends with a RedirectException that carries a success or error message.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.FormUtils;
import com.lorromex.common.LocalServer.RedirectException;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResourceProvider;
import com.lorromex.oauth.MessageSource;

import java.io.InputStream;

class SomAuthHandler implements ResourceProvider {

  final SomAccountManager manager;

  final MessageSource messages;

  SomAuthHandler(SomAccountManager manager, MessageSource messages) {
    this.manager = manager;
    this.messages = messages;
  }

  @Override public String getMimeType(String path) {
    return "";
  }

  @Override public InputStream openResource(String path) {
    try {
      String[] sections = path.split("\\?", 2);
      // A path with no "?" fails here and ends as the internal-error redirect.
      String query = sections[1];
      String newSession = null;
      String newId = null;
      try {
        // Query is "session&id|name".
        String[] parts = query.split("&", 2);
        // For example, the query "S&7|N" gives session S, id 7 and name N, with the name decoded
        // by FormUtils.
        newSession = parts[0];
        String[] idParts = parts[1].split("\\|", 2);
        newId = idParts[0];
        if (idParts.length > 1) {
          manager.idNames.put(newId, FormUtils.decode(idParts[1]));
        }
      } catch (Exception ex) {
        Logger3.error("Failed to complete auth so assuming they denied.", ex);
        throw new RedirectException(messages.getFallbackMessage());
      }
      if (newId == null || newSession == null) {
        throw new RuntimeException("Failed to get id and session from response: " + path);
      }
      // Any saved entry under this id is dropped first, so that signOut's later merge stores the
      // new session in its place.
      manager.removeAccount(newId);
      manager.newId = newId;
      manager.newSession = newSession;
      throw new RedirectException(messages.getSuccessMessage(newId));
    } catch (RedirectException ex2) {
      throw ex2;
    } catch (Exception ex) {
      Logger3.error("Failed get add new account.", ex);
      throw new RedirectException(messages.getMessage("Internal Error"));
    }
  }
}
