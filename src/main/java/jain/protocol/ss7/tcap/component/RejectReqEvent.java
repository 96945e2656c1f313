/*
 * Builds a reject to send for a dialogue. The constructor fixes the dialogue id, problem type and
 * problem, and the setters add an optional link id and parameters. Each optional value sits behind
 * a presence flag, and its getter throws ParameterNotSetException while the flag is unset.
 */
package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ComponentReqEvent;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * Request to reject a received component.
 */
public class RejectReqEvent extends ComponentReqEvent {

    /**
     * Held without a presence flag and stored as given; nothing checks it against the ranges in
     * the constructor comment.
     */
    private int problemType;
    private int problem;
    private int linkId = 0;
    private boolean linkIdPresent = false;
    private Parameters parameters = null;
    private boolean parametersPresent = false;

    /**
     * @param problemType 1 to 4 in ITU, 1 to 5 in ANSI
     * @param problem a problem of that problem type
     */
    public RejectReqEvent(Object source, long dialogueId, int problemType, int problem) {
        super(source);
        setDialogueId(dialogueId);
        this.problemType = problemType;
        this.problem = problem;
    }

    /**
     * Returns 5, the writer key of a reject.
     */
    @Override
    public int getPrimitiveType() { return 5; }

    public int getProblemType() { return problemType; }
    /**
     * Changing the type leaves the problem as it was, so both must be set together to stay a
     * problem of that type.
     */
    public void setProblemType(int problemType) { this.problemType = problemType; }

    public int getProblem() { return problem; }
    public void setProblem(int problem) { this.problem = problem; }

    public boolean isLinkIdPresent() { return linkIdPresent; }
    public int getLinkId() throws ParameterNotSetException {
        if (linkIdPresent) return linkId;
        throw new ParameterNotSetException();
    }
    public void setLinkId(int linkId) {
        this.linkId = linkId;
        linkIdPresent = true;
    }

    /**
     * ANSI only.
     */
    public boolean isParametersPresent() { return parametersPresent; }
    public Parameters getParameters() throws ParameterNotSetException {
        if (parametersPresent) return parameters;
        throw new ParameterNotSetException();
    }
    /**
     * Null is stored and counted as present.
     */
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
        parametersPresent = true;
    }
}
