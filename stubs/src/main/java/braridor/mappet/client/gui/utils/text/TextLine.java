// Stand-in for Mappet text line (type parameter of text elements)
package braridor.mappet.client.gui.utils.text;

public class TextLine
{}
