/*
 * Turns failed REST responses and server-sent ExceptionTO objects into ReportServiceException. A
 * Response is first reduced to its status line, and then its body is read as an ExceptionTO. When
 * that TO has a message, it is converted recursively along its cause chain, and its serialized
 * stack frames replace the local trace.
 */
package de.vw.exam.client.reportservice.dist;

import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.ExceptionTO;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class ReportServiceExceptionFactory
{

    private ReportServiceExceptionFactory()
    {
        // Hidden constructor
    }

    public static ReportServiceException transform(WebApplicationException e)
    {
        return transform(e.getResponse());
    }

    public static ReportServiceException transform(Response response)
    {
        // For example, a 404 gives "404 - Not Found"; this is the fallback message when the body
        // carries no usable ExceptionTO.
        String message = response.getStatus() + " - " + response.getStatusInfo().getReasonPhrase();
        try
        {
            ExceptionTO exceptionTO = response.readEntity(ExceptionTO.class);
            // An empty body, or a TO without a message, falls back to the status line, and any
            // type or tracking id in the TO is lost.
            if (exceptionTO == null || exceptionTO.getMessage() == null)
            {
                return new ReportServiceException(message);
            }
            else
            {
                return transform(exceptionTO);
            }
        }
        catch (ProcessingException | IllegalStateException e) // IllegalStateException if was called on a closed or buffered entity
        {
            return new ReportServiceException(message, e);
        }
    }

    public static ReportServiceException transform(ExceptionTO exceptionTO)
    {
        String message = exceptionTO.getMessage();
        if (exceptionTO.getType() != null)
        {
            // No space is inserted: message "Timeout" with type "IOException" becomes
            // "Timeout(IOException)".
            message = message + "(" + exceptionTO.getType() + ")";
        }
        String trackingId = exceptionTO.getTrackingId();
        ExceptionTO causeExceptionTO = exceptionTO.getCause();
        Throwable cause = null;
        if (causeExceptionTO != null)
        {
            // The recursion follows the cause chain, so each level becomes a nested
            // ReportServiceException with its own tracking id and trace.
            cause = transform(causeExceptionTO);
        }
        ReportServiceException result = new ReportServiceException(message, cause, trackingId);
        String[] stacktrace = exceptionTO.getStacktrace();
        if (stacktrace != null)
        {
            StackTraceElement[] trace = buildStacktrace(stacktrace);
            // Replaces the local stack trace, so the result shows the server-side frames. An empty
            // array has no frames to show, so the local trace stays.
            if (trace != null)
            {
                result.setStackTrace(trace);
            }
        }
        return result;
    }

    private static StackTraceElement[] buildStacktrace(String[] rawStack)
    {
        if (rawStack == null)
        {
            return null;
        }
        int size = rawStack.length;
        if (size == 0)
        {
            return null;
        }
        StackTraceElement[] trace = new StackTraceElement[size];
        for (int i = 0; i < size; i++)
        {
            String line = rawStack[i];
            String[] parts = line.split(";");
            String declaringClass = parts.length > 0 ? parts[0] : "";
            // Placeholders keep a frame readable when a segment is empty; an entirely empty entry
            // becomes unknownClazz.unknownMethod.
            if (declaringClass.isEmpty())
            {
                declaringClass = "unknownClazz";
            }
            String methodName = parts.length > 1 ? parts[1] : "";
            if (methodName.isEmpty())
            {
                methodName = "unknownMethod";
            }
            String fileName = parts.length > 2 ? parts[2] : null;
            // An empty file segment becomes null, which the frame prints as Unknown Source.
            if ("".equals(fileName))
            {
                fileName = null;
            }
            int lineNumber = 0;
            try
            {
                if (parts.length > 3)
                {
                    lineNumber = Integer.parseInt(parts[3]);
                }
            }
            catch (NumberFormatException e)
            {
                // unparsable line number, keep 0
            }
            trace[i] = new StackTraceElement(declaringClass, methodName, fileName, lineNumber);
        }
        return trace;
    }
}
