/*
 * Renders an HTML string into a PDF written to the option's output stream using iText html2pdf.
 * The HTML is first converted to layout elements with optional custom fonts and converter
 * settings. A PDF document is then opened on the stream, the writer and document hooks are
 * applied, and each element is added before closing. The output stream is closed whether
 * conversion succeeds or throws.
 */
package me.vectorx.spring.data.pdf;

import com.itextpdf.html2pdf.ConverterProperties;
import com.itextpdf.html2pdf.HtmlConverter;
import com.itextpdf.html2pdf.resolver.font.DefaultFontProvider;
import com.itextpdf.io.font.FontProgram;
import com.itextpdf.io.font.FontProgramFactory;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.IBlockElement;
import com.itextpdf.layout.element.IElement;

import java.io.IOException;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.util.Assert;

public class VxHtmlToPdfConverter extends VxPdfConverter {

    @Override
    void convert(VxPdfConversionOptions option) throws IOException {

        Assert.notNull(option.getSource(), "source is not allowed null");
        Assert.isTrue(option.getSource() instanceof String, "source must be String type");

        try {
            final ConverterProperties properties = new ConverterProperties();

            // When font files are given, the provider registers no standard, shipped or system
            // fonts, so only these files are available to the HTML.
            if (CollectionUtils.isNotEmpty(option.getFontFilePaths())) {

                final DefaultFontProvider provider = new DefaultFontProvider(false, false, false);

                for (final String fontFilePath : option.getFontFilePaths()) {
                    final FontProgram fontProgram = FontProgramFactory.createFont(fontFilePath);
                    provider.addFont(fontProgram);
                }

                properties.setFontProvider(provider);
            }

            // This hook is applied after the font provider is set, so it can replace that
            // provider.
            if (option.getCustomizeConverterProperties() != null) {
                option.getCustomizeConverterProperties().accept(properties);
            }

            final List<IElement> elements = HtmlConverter.convertToElements((String) option.getSource(), properties);

            final PdfDocument pdf = new PdfDocument(new PdfWriter(option.getOutputStream()));

            if (option.getCustomizePdfWriter() != null) {
                option.getCustomizePdfWriter().accept(pdf.getWriter());
            }

            final Document document = new Document(pdf);
            // Margins of 50 points on each side are set before the document hook runs, letting
            // that hook override them.
            document.setMargins(50f, 50f, 50f, 50f);

            if (option.getCustomizeDocument() != null) {
                option.getCustomizeDocument().accept(document);
            }

            for (IElement element : elements) {
                // Every top-level element must be a block element; any other kind makes this cast
                // throw ClassCastException.
                document.add((IBlockElement)element);
            }

            document.close();
        } finally {

            // A failure while closing is ignored, so it cannot replace an exception thrown by the
            // conversion.
            try {
                 if (option.getOutputStream() != null) {
                     option.getOutputStream().close();
                 }
            } catch (Exception e) {}
        }
    }
}
