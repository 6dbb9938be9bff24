package mx.grupocorasa.sat.common;

// Stand-in for the maker's CFDI library: collects the schema validation errors of a document.

import java.util.ArrayList;
import java.util.List;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ValidationErrorHandler implements ErrorHandler {

    private final List<SAXParseException> errors = new ArrayList<>();

    @Override
    public void warning(SAXParseException e) {
    }

    @Override
    public void error(SAXParseException e) {
        errors.add(e);
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        errors.add(e);
        throw e;
    }

    public List<SAXParseException> getErrors() {
        return errors;
    }
}
