/*
 * Builds a Group tree from chart index XML through SAX callbacks. startDocument creates the Group,
 * and group1 names it. A group2 start opens an IndexGroup, and an index start opens an Index.
 * defaultparam, param and line elements attach to the open index. Closing an index files it under
 * the open group and in the group's id map, and closing group2 appends the group. The three fields
 * are shared state between callbacks, and getGroup reads the result after parsing.
 */
package net.valvarex.quote.chart.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.NameTranslator;

public class XMLContentHandler extends DefaultHandler {

	private final NameTranslator mTransfer;

	/**
	 * The translator is picked once and applied to names, descriptions, content, help and units,
	 * while ids, flags, passwords and numeric attributes stay raw.
	 */
	public XMLContentHandler(boolean pSimpleChinese) {
		mTransfer = pSimpleChinese ? NameTranslator.simplified
				: NameTranslator.traditional;
	}

	private Group mGroup;
	private IndexGroup mIndexGroup;
	private Index mIndex;

	public final Group getGroup() {
		return mGroup;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new Group is made for each document, so parsing again with this handler replaces the
		// earlier result; getGroup returns null before any parse.
		mGroup = new Group();
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		// Namespace-aware parsers fill localName, others only the qualified name; lowercasing lets
		// tags match in any case.
		localName = (TextUtils.isEmpty(localName) ? name : localName).toLowerCase();
		if ("group2".equals(localName)) {
			// An index group is stored only when its closing tag arrives.
			if (this.mIndexGroup != null) {
				this.mGroup.indexGroupList.add(mIndexGroup);
				this.mIndexGroup = null;
			}
		} else if ("index".equals(localName)) {
			// An index that closes with no open group2 is not stored anywhere.
			if (this.mIndexGroup != null) {
				this.mIndex.parentName = this.mIndexGroup.name;
				this.mIndexGroup.indexList.add(this.mIndex);
				// The map is keyed by the untranslated id, so a later index with the same id
				// replaces the earlier entry.
				this.mGroup.mIndexMap.put(this.mIndex.id, mIndex);
				this.mIndex = null;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		localName = (TextUtils.isEmpty(localName) ? name : localName).toLowerCase();
		// localName is already lowercased, so equalsIgnoreCase is what lets the tag name XMLDATA
		// match.
		if ("XMLDATA".equalsIgnoreCase(localName)) {
			this.mGroup.version = attributes.getValue("version");
			this.mGroup.app = attributes.getValue("app");
			this.mGroup.data = attributes.getValue("data");
			this.mGroup.codetype = attributes.getValue("codetype");
		} else if ("group1".equals(localName)) {
			this.mGroup.name = mTransfer.translate(attributes
					.getValue("name"));
		} else if ("group2".equals(localName)) {
			IndexGroup indexGroup = new IndexGroup();
			indexGroup.indexList = new ArrayList<Index>();
			String value = attributes.getValue("name");
			indexGroup.name = mTransfer.translate(value);
			this.mIndexGroup = indexGroup;
		} else if ("index".equals(localName)) {
			Index index = new Index();
			String value = attributes.getValue("id");
			index.id = value;
			index.idTW = mTransfer.translate(value);
			value = attributes.getValue("desc");
			index.desc = mTransfer.translate(value);
			String indexName = attributes.getValue("name");
			String indexKind = attributes.getValue("kind");
			// 未指定名称或类别时使用id
			indexName = (TextUtils.isEmpty(indexName)) ? index.id : indexName;
			indexKind = (TextUtils.isEmpty(indexKind)) ? index.id : indexKind;
			index.name = mTransfer.translate(indexName);
			index.kind = mTransfer.translate(indexKind);
			index.flag = attributes.getValue("flag");
			index.often = attributes.getValue("often");
			index.password = attributes.getValue("password");
			value = attributes.getValue("content");
			index.content = mTransfer.translate(value);
			value = attributes.getValue("help");
			index.help = mTransfer.translate(value);
			index.hotkey = attributes.getValue("hotkey");
			value = attributes.getValue("paramhelp");
			index.paramhelp = mTransfer.translate(value);

			index.protectedStr = attributes.getValue("protectedStr");
			index.time = attributes.getValue("time");
			index.indexStockType = attributes.getValue("indexStockType");
			index.effectiveTime = attributes.getValue("EffectiveTime");
			index.xday = attributes.getValue("xday");
			index.permitUser = attributes.getValue("permitUser");
			// The lists are created here so that child elements can append to them; children with
			// no open index are dropped by the null checks below.
			index.defaultParamList = new ArrayList<DefaultParam>();
			index.lineList = new ArrayList<Line>();
			index.paramList = new ArrayList<Param>();
			this.mIndex = index;
		} else if ("defaultparam".equals(localName)) {
			DefaultParam param = new DefaultParam();
			// Default parameters keep every attribute untranslated, unlike param, whose desc and
			// unit are translated.
			param.name = attributes.getValue("name");
			param.desc = attributes.getValue("desc");
			param.max = attributes.getValue("max");
			param.min = attributes.getValue("min");
			param.defaultStr = attributes.getValue("default");
			if (this.mIndex != null && this.mIndex.defaultParamList != null) {
				this.mIndex.defaultParamList.add(param);
			}
		} else if ("param".equals(localName)) {
			Param param = new Param();
			param.name = attributes.getValue("name");
			String value = attributes.getValue("desc");
			param.desc = mTransfer.translate(value);
			param.max = attributes.getValue("max");
			param.min = attributes.getValue("min");
			param.defaultStr = attributes.getValue("default");
			param.bshow = attributes.getValue("bshow");
			param.step = attributes.getValue("step");
			param.userclr = attributes.getValue("userclr");
			value = attributes.getValue("unit");
			param.unit = mTransfer.translate(value);
			if (this.mIndex != null && this.mIndex.paramList != null) {
				this.mIndex.paramList.add(param);
			}
		} else if ("line".equals(localName)) {
			Line line = new Line();
			// y is stored as given, null when the attribute is absent, and Line later writes that
			// as an empty value.
			String value = attributes.getValue("y");
			line.y = value;
			if (this.mIndex != null && this.mIndex.lineList != null) {
				this.mIndex.lineList.add(line);
			}
		}
	}

	public void release() {
	}

}
