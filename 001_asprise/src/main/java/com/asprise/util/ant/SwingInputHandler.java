package com.asprise.util.ant;

import java.util.Enumeration;

import javax.swing.JOptionPane;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.input.InputHandler;
import org.apache.tools.ant.input.InputRequest;
import org.apache.tools.ant.input.MultipleChoiceInputRequest;

/**
 * An implementation of the {@link org.apache.tools.ant.input.InputHandler}
 * interface using Swing ({@link javax.swing.JOptionPane#showInputDialog(java.awt.Component, Object)}).
 * <p>
 * This class is not thread safe.
 * </p>
 */
public class SwingInputHandler  implements InputHandler{

    /**
     * Handles an {@link org.apache.tools.ant.input.InputRequest}
     * by showing an input dialog until a valid input is entered.
     *
     * @param inputRequest the input request.
     */
    public void handleInput(InputRequest inputRequest) throws BuildException{
        String prompt = getPrompt(inputRequest) ;
        // A do-while shows the dialog at least once. The loop ends only when isInputValid accepts
        // the latest input.
        do {
            // prompt for input until we get something allowable.
            System.out.println("INPUT: " + prompt) ;
            // showInputDialog returns null when the dialog is cancelled or closed. That null is
            // passed on, and isInputValid decides whether the dialog appears again.
            String input = JOptionPane.showInputDialog(null, prompt);
            inputRequest.setInput(input) ;
        } while(!inputRequest.isInputValid()) ;
    }

    /**
     * Gets a prompt for the input request; for a multiple choice
     * request the choices are appended.
     *
     * @param request the input request.
     * @return a prompt appropriate to the input dialog.
     */
    protected String getPrompt(InputRequest request){
        String prompt = request.getPrompt() ;
        if(request instanceof MultipleChoiceInputRequest) {
            StringBuffer sb = new StringBuffer(prompt) ;
            // Choices are joined with commas and no spaces, so a prompt "Continue?" with choices y
            // and n becomes "Continue?(y,n)".
            sb.append("(") ;
            // Since choices is guaranteed to be non null in MultipleChoiceInputRequest
            // we don't bother checking here.
            Enumeration e = ((MultipleChoiceInputRequest) request).getChoices().elements() ;
            // This flag stops a comma from being written before the first choice.
            boolean first = true ;
            while(e.hasMoreElements()) {
                if (!first) sb.append(",") ;
                sb.append(e.nextElement()) ;
                first = false ;
            }
            sb.append(")") ;
            prompt = sb.toString() ;
        }
        return prompt ;
    }

}
