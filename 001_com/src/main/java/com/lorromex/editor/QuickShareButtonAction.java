package com.lorromex.editor;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import com.lorromex.common.ResultCallback;

class QuickShareButtonAction extends AbstractAction {
      final ResultCallback onClick;
      final JButton button;
      final QuickShareController owner;

      QuickShareButtonAction(QuickShareController owner, ResultCallback onClick, JButton button) {
        this.owner = owner;
        this.onClick = onClick;
        this.button = button;
      }
			
      @Override
			public void actionPerformed(ActionEvent e) {
  			 // The action is deferred so the current click event finishes first. The runner gets
  			 // this action to reach onClick and button.
  			 EventQueue.invokeLater(new QuickShareHideAndRunAction(this));
			}	

    }
